/*
 * Builds a transparent-background alert dialog whose content is set through chained setters and
 * applied once, when the dialog is created. The setters only store values in fields. onCreate
 * inflates the binding, and initView reads those fields to show either a caller-supplied custom
 * view or the built-in image, title, content and input block, then labels and wires the two
 * buttons. Button taps report to the optional IAlertDialogClickListener and then dismiss the
 * dialog unless that is turned off. dismiss also releases any bitmap given to setImage.
 */
package cn.gov.velsatia.gt4.bundle.uikit.api.view

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.util.DisplayMetrics
import android.view.View
import androidx.appcompat.app.AppCompatDialog
import cn.gov.velsatia.gt4.bundle.uikit.R
import cn.gov.velsatia.gt4.bundle.uikit.databinding.UikitDialogAlertBinding
import cn.gov.velsatia.gt4.bundle.utils.api.SoftInputUtil

class GtAlertDialog(context: Context) :
    AppCompatDialog(context, R.style.UikitDialogBackgroundTransparent) {
    private lateinit var binding: UikitDialogAlertBinding
    private var bitmapImg: Bitmap? = null
    private var customView: View? = null
    /**
     * Zero means no layout id, because initView treats only positive ids as set.
     */
    private var customViewId = 0
    private var iAlertDialogClickListener: IAlertDialogClickListener? = null
    private var imageResource = 0
    private var isEnableInput = false
    private var type = CONFIRM
    private var isClickDismiss = true
    private var title: String = ""
    private var content: String = ""
    private var cancelText: String = ""
    private var confirmText: String = ""

    /**
     * Each setter returns the dialog for chaining. Values set after the dialog was first created
     * are not reapplied, since initView runs only from onCreate.
     */
    fun setIClickListener(iAlertDialogClickListener: IAlertDialogClickListener): GtAlertDialog {
        this.iAlertDialogClickListener = iAlertDialogClickListener
        return this
    }

    fun setType(type: Int): GtAlertDialog {
        this.type = type
        return this
    }

    fun setIsClickDismiss(isClickDismiss: Boolean): GtAlertDialog {
        this.isClickDismiss = isClickDismiss
        return this
    }

    fun setTitle(title: String): GtAlertDialog {
        this.title = title
        return this
    }

    fun setContent(content: String): GtAlertDialog {
        this.content = content
        return this
    }

    fun setIsEnableInput(isEnableInput: Boolean): GtAlertDialog {
        this.isEnableInput = isEnableInput
        return this
    }

    fun setCancelText(cancelText: String): GtAlertDialog {
        this.cancelText = cancelText
        return this
    }

    fun setConfirmText(confirmText: String): GtAlertDialog {
        this.confirmText = confirmText
        return this
    }

    fun setCustomView(customView: View): GtAlertDialog {
        this.customView = customView
        return this
    }

    fun setCustomView(customViewId: Int): GtAlertDialog {
        this.customViewId = customViewId
        return this
    }

    fun setImage(imageResource: Int): GtAlertDialog {
        this.imageResource = imageResource
        return this
    }

    fun setImage(bitmapImg: Bitmap): GtAlertDialog {
        this.bitmapImg = bitmapImg
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = UikitDialogAlertBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initView()
    }

    private fun initView() {
        // The width is the display width minus a 64dp margin rounded to pixels: at density 2.0 the
        // margin is (int) 128.5 = 128, so a 1080 px display gives a 952 px dialog.
        val width = window!!.windowManager.defaultDisplay.width
        val dm: DisplayMetrics = context.resources.displayMetrics
        val marginPadding = (64 * dm.density + 0.5f).toInt()
        val attr = window!!.attributes
        attr.width = width - marginPadding
        window!!.attributes = attr
        // Only TIP hides the cancel button and its divider; CONFIRM or any other value keeps both
        // buttons.
        if (type == TIP) {
            binding.tvCancel.visibility = View.GONE
            binding.vButtonDivide.visibility = View.GONE
        }
        // A View object wins over a layout id when both are set. Either one replaces the whole
        // built-in block, so the image, title, content, input field and keyboard-hiding tap are
        // all skipped.
        if (customView != null || customViewId > 0) {
            binding.rlContainer.visibility = View.VISIBLE
            val view = customView ?: View.inflate(context, customViewId, null)
            binding.rlContainer.addView(view)
        } else {
            binding.llContent.visibility = View.VISIBLE
            if (imageResource > 0 || bitmapImg != null) {
                binding.ivImg.visibility = View.VISIBLE
                // If both a resource and a bitmap are set, the bitmap is applied last and is the
                // one shown.
                if (imageResource > 0) {
                    binding.ivImg.setImageResource(imageResource)
                }
                if (bitmapImg != null) {
                    binding.ivImg.setImageBitmap(bitmapImg)
                }
            }
            // An empty title or content leaves its view untouched rather than showing blank text.
            if (!TextUtils.isEmpty(title)) {
                binding.tvTitle.text = title
                binding.tvTitle.visibility = View.VISIBLE
            }
            if (!TextUtils.isEmpty(content)) {
                binding.tvContent.text = content
                binding.tvContent.visibility = View.VISIBLE
                // Lets the content text scroll when it is taller than its view.
                binding.tvContent.movementMethod = ScrollingMovementMethod.getInstance()
            }
            if (isEnableInput) {
                binding.etContent.visibility = View.VISIBLE
            }
            // Tapping the dialog background hides the soft keyboard, which matters when the input
            // field is shown.
            binding.root.setOnClickListener {
                SoftInputUtil.hideSoftInput(
                    it
                )
            }
        }
        // Empty button texts keep the labels defined in the layout.
        if (!TextUtils.isEmpty(cancelText)) {
            binding.tvCancel.text = cancelText
        }
        if (!TextUtils.isEmpty(confirmText)) {
            binding.tvConfirm.text = confirmText
        }
        // The listener runs before the dismiss check. With isClickDismiss false the dialog stays
        // open, and the caller must dismiss it.
        binding.tvCancel.setOnClickListener {
            iAlertDialogClickListener?.iCancel()
            if (isClickDismiss) {
                dismiss()
            }
        }
        binding.tvConfirm.setOnClickListener {
            // The input field's text is read even when the field is hidden, so iConfirm gets a
            // non-null string.
            val editContent: String = binding.etContent.text.toString()
            iAlertDialogClickListener?.iConfirm(editContent)
            if (isClickDismiss) {
                dismiss()
            }
        }
    }

    /**
     * The bitmap is recycled on dismiss, so callers must not reuse a bitmap passed to setImage
     * after the dialog closes; the image view lets go of it, so showing the dialog again draws no
     * recycled bitmap.
     */
    override fun dismiss() {
        super.dismiss()
        if (bitmapImg != null) {
            if (!bitmapImg!!.isRecycled) {
                // The binding check covers dismiss on a dialog that was never shown, when onCreate
                // has not inflated anything.
                if (this::binding.isInitialized) binding.ivImg.setImageDrawable(null)
                bitmapImg!!.recycle()
                bitmapImg = null
            }
        }
    }

    /**
     * Callbacks for the two buttons; iConfirm receives the input field's text.
     */
    interface IAlertDialogClickListener {
        fun iCancel()
        fun iConfirm(editContent: String)
    }

    /**
     * Values for setType. CONFIRM is the default, and setType stores any Int without checking it.
     */
    companion object {
        @JvmStatic
        val TIP = 20481

        @JvmStatic
        val CONFIRM = 20483
    }
}
