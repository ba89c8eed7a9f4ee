/*
 * Converts each ApiErr case to its StreamException counterpart in one exhaustive mapping. Java
 * callers reach it as a static method on StreamExceptionKt, passing the error as the argument.
 */
@file:JvmName("StreamExceptionKt")

package tv.solvinia.stream.exception

import tv.solvinia.molprovider.module.server.api.ApiErr
import tv.solvinia.molprovider.module.server.api.ApiErrAuthorizationFailed
import tv.solvinia.molprovider.module.server.api.ApiErrCatchupEpgId
import tv.solvinia.molprovider.module.server.api.ApiErrException
import tv.solvinia.molprovider.module.server.api.ApiErrHttp
import tv.solvinia.molprovider.module.server.api.ApiErrJsonEmpty
import tv.solvinia.molprovider.module.server.api.ApiErrJsonParse
import tv.solvinia.molprovider.module.server.api.ApiErrParam
import tv.solvinia.molprovider.module.server.api.ApiErrResMsgErrByServer
import tv.solvinia.molprovider.module.server.api.ApiErrUDONTHAVEACCESS
import tv.solvinia.molprovider.module.server.api.ApiErrUpdateServer

/**
 * The when has no else branch, so it compiles only while these ten cases cover every ApiErr
 * subtype, and adding a subtype forces a new branch here. Each result keeps its default message,
 * so ApiErrHttp becomes a NetworkException with "network request failed".
 */
fun ApiErr.toStreamException(): StreamException = when (this) {
    is ApiErrException -> StreamException.UnknownException()
    is ApiErrParam -> StreamException.UnexpectedArgumentException()
    is ApiErrHttp -> StreamException.NetworkException()
    is ApiErrJsonEmpty -> StreamException.UnexpectedResponseException.EmptyException()
    is ApiErrJsonParse -> StreamException.UnexpectedResponseException.ParsingException()
    is ApiErrResMsgErrByServer -> StreamException.RejectedException()
    is ApiErrCatchupEpgId -> StreamException.CatchupEpgIdException()
    is ApiErrUpdateServer -> StreamException.UpdateServerException()
    is ApiErrAuthorizationFailed -> StreamException.AuthorizationFailedException()
    is ApiErrUDONTHAVEACCESS -> StreamException.UDONTHAVEACCESSException()
}
