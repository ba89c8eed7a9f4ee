/*
 * Defines a closed hierarchy of stream errors, each a CancellationException with a fixed default
 * message. The nested sealed UnexpectedResponseException groups the two response-shape failures,
 * so callers can match them together or separately. Terminate is the one case meant to restart a
 * load rather than report a failure.
 */
package tv.solvinia.stream.exception

import java.util.concurrent.CancellationException

/**
 * Because this extends CancellationException, any handler that catches CancellationException also
 * catches every subtype here.
 */
sealed class StreamException(
    message: String = "stream exception occurred"
) : CancellationException(message) {

    /**
     * As data classes, these compare equal by message alone, so two UnknownException() instances
     * are equal.
     */
    data class UnknownException(
        override val message: String = "unknown exception occurred"
    ) : StreamException(message)

    /**
     * This is sealed and abstract, so ParsingException and EmptyException are its only possible
     * instances.
     */
    sealed class UnexpectedResponseException(message: String) :
        StreamException(message) {

        data class ParsingException(
            override val message: String = "response does not supported"
        ) : UnexpectedResponseException(message)

        data class EmptyException(
            override val message: String = "response must not be empty"
        ) : UnexpectedResponseException(message)
    }

    data class RejectedException(
        override val message: String = "rejected from provider"
    ) : StreamException(message)

    data class UnauthorizedException(
        override val message: String = "authentication failed"
    ) : StreamException(message)

    data class UnexpectedArgumentException(
        override val message: String = "invalid arguments. please check api parameter"
    ) : StreamException(message)

    data class NetworkException(
        override val message: String = "network request failed"
    ) : StreamException(message)

    data class NotFoundException(
        override val message: String = "not founded"
    ) : StreamException(message)

    data class CatchupEpgIdException(
        override val message: String = "invalid catchup epg id"
    ) : StreamException(message)

    data class UpdateServerException(
        override val message: String = "update server fail"
    ) : StreamException(message)

    data class AuthorizationFailedException(
        override val message: String = "AuthorizationFailed - response json authorization failed"
    ) : StreamException(message)

    /**
     * The default message repeats the class name verbatim.
     */
    data class UDONTHAVEACCESSException(
        override val message: String = "UDONTHAVEACCESS"
    ) : StreamException(message)

    /**
     * Ends a running load so that its chain is subscribed again from the start.
     */
    data class Terminate(
        override val message: String = "stream load terminated"
    ) : StreamException(message)
}
