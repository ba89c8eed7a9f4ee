/*
 * Result pairing an error with optional CloudTs URL info.
 */
package tv.solvinia.molprovider.module.server.api

import tv.solvinia.molprovider.module.model.cloudts.CloudTsStkUrlInfo

class ApiResultCloudTsUrl(err: ApiErr?, val cloudTsStkUrlInfo: CloudTsStkUrlInfo?) : ApiResult(err)
