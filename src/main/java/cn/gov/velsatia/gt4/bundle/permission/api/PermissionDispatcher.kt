/*
 * Runs permission tasks in queue order; each task is wrapped so that its completion calls
 * scheduleNext to start the next one.
 */
package cn.gov.velsatia.gt4.bundle.permission.api

/**
 * 权限任务调度器，负责串行调度权限请求任务
 */
class PermissionDispatcher {

    private val serialExecutor = SerialExecutor()

    /**
     * 发起一个权限请求任务
     */
    fun enqueue(task: Task) {
        serialExecutor.execute(TaskWrapper(task) { scheduleNext() })
    }

    /**
     * 执行下一个权限请求任务
     */
    fun scheduleNext() {
        serialExecutor.scheduleNext()
    }

}
