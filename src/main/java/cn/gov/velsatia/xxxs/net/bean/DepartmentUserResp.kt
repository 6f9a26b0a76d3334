/*
 * Holds one department user record as a plain data holder with no logic of its own. Every property
 * is a nullable var, so any value may be missing and can be changed after construction.
 */
package cn.gov.velsatia.xxxs.net.bean

/**
 * No parameter has a default, so Kotlin callers must pass all of them, using null where a value is
 * unknown. The generated equals, hashCode and copy use every property, so records with the same
 * userId but different updateTime are not equal. isNew, isPartyMember and isTutor are typed Any?,
 * so callers must check their runtime type before use.
 */
data class DepartmentUserResp (
      var  avatar: String?,

      var  avatarColor: String?,

      var  certNo: String?,

      var  companyId: String?,

      var  companyName: String?,

      var  createDeptUserId: String?,

      var  createDeptUserName: String?,

      var  createTime: String?,

      var  createUserId: String?,

      var  createUserName: String?,

      var  customLabel: String?,

      var  deptId: String?,

      var  deptUserId: String?,

      var  deptUserName: String?,

      var  dingId: String?,

      var  email: String?,

      var  extattr: String?,

      var  faceImg: String?,

      var  faceQuality: Double?,

      var  hobbyCategoryId: String?,

      var  hobbyId: String?,

      var  hobbyTitle: String?,

      var  isActive: Int?,

      var  isAdmin: Int?,

      var  isDelete: Int?,

      var  isHide: Int?,

      var  isIn: Int?,

      var  isLeader: Int?,

      var  isLeave: Int?,

      var  isLector: Int?,

      var  isNew: Any?,

      var  isPartyMember: Any?,

      var  isTutor: Any?,

      var  jobNumber: String?,

      var  mobile: String?,

      var  mobileMd5: String?,

      var  personnelCategory: String?,

      var  personnelCategoryId: String?,

      var  position: String?,

      var  positionId: String?,

      var  positionTag: String?,

      var  positionTagId: String?,

      var  remark: String?,

      var  sex: Boolean?,

      var  source: String?,

      var  status: Int?,

      var  tagline: String?,

      var  taglineId: String?,

      var  unionId: String?,

      var  updateDeptUserId: String?,

      var  updateDeptUserName: String?,

      var  updateTime: String?,

      var  updateUserId: String?,

      var  updateUserName: String?,

      var  userId: String?,

      var  userName: String?,

      var  weight: Int?

)
