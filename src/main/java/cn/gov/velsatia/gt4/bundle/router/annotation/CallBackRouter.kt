package cn.gov.velsatia.gt4.bundle.router.annotation

/**
 * desc ：需要带结果返回的路由接口
<br/>使用方法：
<br/></br>1）定义接口，返回类型必须为void类型，要用CallBackRouter注解标记接口方法，代表这是个需要返回结果通讯方法
<br/>2）如果定义的接口内的方法，有需要前端传参数的，就在方法声明内加上"Map<String, Object>?,"参数，用CallBackExtras标记
<br/>3）如果有其他参数需要传递的接口，就在Map<String, Object>?参数后面添加"RouterCallbackModel,"，用CallBackResult标记，代表接口执行后返回的结果回调参数
<br/>注意：2个自带的参数，传递前端参数的参数为：Map<String, Object>?，结果回调的参数为：RouterCallbackModel，所以这两个参数不能够乱用
 *
 */
@Target(AnnotationTarget.FUNCTION,AnnotationTarget.PROPERTY_GETTER,AnnotationTarget.PROPERTY_SETTER)
@Retention(AnnotationRetention.RUNTIME)
annotation class CallBackRouter(
    val path: String,
    val requestCode: Int =-1
)
