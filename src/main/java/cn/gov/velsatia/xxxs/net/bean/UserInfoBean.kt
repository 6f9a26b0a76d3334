/*
 * Pairs a department user record with a user record, either of which may be null.
 */
package cn.gov.velsatia.xxxs.net.bean

data class UserInfoBean(
        var departmentUserResp: DepartmentUserResp?,
        var userResp: UserResp?
)
