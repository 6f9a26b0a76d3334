/*
 * Holds the texts of a tip dialog: a title, the content, and the labels of the cancel and ensure
 * buttons. The Builder collects each optional string through chained setters, and build copies
 * them into a new Serializable TipInfo. Any field left unset stays null.
 */
package cn.gov.velsatia.gt4.bundle.permission.api

import java.io.Serializable

/**
 * 提示信息：title（标题） + content（具体内容介绍） + cancel（否则） + ensure（是的，继续访问）
 */
class TipInfo(builder: Builder) : Serializable {
    var title: String? = null
    var content: String? = null
    var cancel: String? = null
    var ensure: String? = null

    /**
     * The builder's values are read once, so later builder changes do not affect this instance.
     */
    init {
        title = builder.title
        content = builder.content
        cancel = builder.cancel
        ensure = builder.ensure
    }

    class Builder {
        internal var title: String? = null
        internal var content: String? = null
        internal var cancel: String? = null
        internal var ensure: String? = null

        fun setTitle(title: String?): Builder {
            this.title = title
            return this
        }

        fun setContent(content: String?): Builder {
            this.content = content
            return this
        }

        fun setCancel(cancel: String?): Builder {
            this.cancel = cancel
            return this
        }

        fun setEnsure(ensure: String?): Builder {
            this.ensure = ensure
            return this
        }

        fun build(): TipInfo {
            return TipInfo(this)
        }
    }


}
