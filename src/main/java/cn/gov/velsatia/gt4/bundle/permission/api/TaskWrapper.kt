/*
 * Lets SerialExecutor run a Task with its queue-advancing completion.
 */
package cn.gov.velsatia.gt4.bundle.permission.api

/**
 * 权限请求任务wrapper
 */
class TaskWrapper(private val task: Task, private val complete: () -> Unit) : Runnable {

    override fun run() {
        task.execute(complete)
    }

}
