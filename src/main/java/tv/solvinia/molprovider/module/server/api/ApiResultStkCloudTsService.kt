/*
 * Result pairing nullable CloudTs URL info with a nullable HLS variant; either may be absent
 * independently of the error.
 */
package tv.solvinia.molprovider.module.server.api

import tv.solvinia.molprovider.module.model.cloudts.CloudTsStkHlsVariant
import tv.solvinia.molprovider.module.model.cloudts.CloudTsStkUrlInfo

class ApiResultStkCloudTsService(
    err: ApiErr?,
    val cloudTsStkUrlInfo: CloudTsStkUrlInfo?,
    val hlsVariant: CloudTsStkHlsVariant?
) : ApiResult(err)
