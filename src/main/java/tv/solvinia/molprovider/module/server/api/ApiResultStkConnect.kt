/*
 * Connect result carrying an error type, account and profile text.
 */
package tv.solvinia.molprovider.module.server.api

import tv.solvinia.molprovider.module.db.etc.account.AccountEntity

/**
 * curlCode and httpCode default to -1 when the caller omits them.
 */
class ApiResultStkConnect(
    err: ApiErr?,
    val errType: Int,
    val curlCode: Int = -1,
    accountEntity: AccountEntity?,
    val profileText: String?,
    val httpCode: Int = -1
) : ApiResult(err) {
    /**
     * The setter is private, so callers can read the account but not replace it.
     */
    var accountEntity: AccountEntity? = accountEntity
        private set

    /**
     * An empty companion lets companion extension functions be declared for this class.
     */
    companion object
}
