package com.ixnolix.jni;

/**
 * Constants are declared in the numeric order of the codes they stand for, so ordinal() equals the
 * number in the comment beside each one. The range runs from 0 for CURLE_OK to 99 for
 * CURLE_UNRECOVERABLE_POLL, so CURLE_OPERATION_TIMEDOUT.ordinal() is 28. Obsolete and unused
 * entries exist only to hold their slot. Removing one shifts every later constant down by one, and
 * inserting a constant anywhere but the end shifts them up. New codes therefore go after
 * CURLE_UNRECOVERABLE_POLL, starting at 100. A raw int such as ServerError.curlErr maps to a
 * constant through values()[code] only for 0 through 99. A negative value or one above 99 throws
 * ArrayIndexOutOfBoundsException, so check the range before indexing.
 */
public enum CurlCode {
    /**
     * Code 0 means success, and every other constant is a failure. A check for success can compare
     * against CURLE_OK alone instead of listing the error constants.
     */
    CURLE_OK,
    /* 1 */ CURLE_UNSUPPORTED_PROTOCOL,
    /* 2 */ CURLE_FAILED_INIT,
    /* 3 */ CURLE_URL_MALFORMAT,
    /* 4 - feature not built in */
    CURLE_NOT_BUILT_IN,
    /* 5 - couldn't resolve proxy name */
    CURLE_COULDNT_RESOLVE_PROXY,
    /* 6 - couldn't resolve host name */
    CURLE_COULDNT_RESOLVE_HOST,
    /* 7 - couldn't connect */
    CURLE_COULDNT_CONNECT,
    /* 8 - weird server reply */
    CURLE_WEIRD_SERVER_REPLY,
    /* 9 - access to remote resource denied */
    CURLE_REMOTE_ACCESS_DENIED,
    /* 10 - FTP: The server failed to connect to data port */
    CURLE_FTP_ACCEPT_FAILED,
    /* 11 - FTP: unknown PASS reply */
    CURLE_FTP_WEIRD_PASS_REPLY,
    /* 12 - FTP: accepting server connect has timed out */
    CURLE_FTP_ACCEPT_TIMEOUT,
    /* 13 - FTP: unknown PASV reply */
    CURLE_FTP_WEIRD_PASV_REPLY,
    /* 14 - FTP: unknown 227 response format */
    CURLE_FTP_WEIRD_227_FORMAT,
    /* 15 - FTP: can't get host for data connection */
    CURLE_FTP_CANT_GET_HOST,
    /* 16 - HTTP2 error */
    CURLE_HTTP2,
    /* 17 - FTP couldn't set file type */
    CURLE_FTP_COULDNT_SET_TYPE,
    /* 18 - transferred a partial file */
    CURLE_PARTIAL_FILE,
    /* 19 - FTP couldn't retrieve (RETR failed) the specified file */
    CURLE_FTP_COULDNT_RETR_FILE,
    /* 20 - NOT USED */
    CURLE_OBSOLETE_ERROR,
    /* 21 - Quote command returned error */
    CURLE_QUOTE_ERROR,
    /* 22 - HTTP response code said error */
    CURLE_HTTP_RETURNED_ERROR,
    /* 23 - failed writing received data to disk/application */
    CURLE_WRITE_ERROR,
    /* 24 - NOT USED */
    CURLE_OBSOLETE_ERROR2,
    /* 25 - Failed to upload "file" */
    CURLE_UPLOAD_FAILED,
    /* 26 - failed to open/read local data from file/application */
    CURLE_READ_ERROR,
    /* 27 - out of memory */
    CURLE_OUT_OF_MEMORY,
    /* 28 - Timeout was reached */
    CURLE_OPERATION_TIMEDOUT,
    /* 29 - OBSOLETE */
    CURLE_OBSOLETE_ERROR3,
    /* 30 - FTP PORT command returned error */
    CURLE_FTP_PORT_FAILED,
    /* 31 - FTP couldn't use REST command */
    CURLE_FTP_COULDNT_USE_REST,
    /* 32 - NOT USED */
    CURLE_OBSOLETE_ERROR4,
    /* 33 - Requested 'range' not possible */
    CURLE_RANGE_ERROR,
    /* 34 - Internal problem setting up the POST */
    CURLE_HTTP_POST_ERROR,
    /* 35 - SSL connect error */
    CURLE_SSL_CONNECT_ERROR,
    /* 36 - couldn't resume download */
    CURLE_BAD_DOWNLOAD_RESUME,
    /* 37 - couldn't read a file: no permissions? */
    CURLE_FILE_COULDNT_READ_FILE,
    /* 38 - LDAP bind error */
    CURLE_LDAP_CANNOT_BIND,
    /* 39 - LDAP search failed */
    CURLE_LDAP_SEARCH_FAILED,
    /* 40 - NOT USED */
    CURLE_OBSOLETE_ERROR5,
    /* 41 - Function not found */
    CURLE_FUNCTION_NOT_FOUND,
    /* 42 - aborted by callback */
    CURLE_ABORTED_BY_CALLBACK,
    /* 43 - bad function argument */
    CURLE_BAD_FUNCTION_ARGUMENT,
    /* 44 - OBSOLETE */
    CURLE_OBSOLETE_ERROR6,
    /* 45 - CURLOPT_INTERFACE failed */
    CURLE_INTERFACE_FAILED,
    /* 46 - OBSOLETE */
    CURLE_OBSOLETE_ERROR7,
    /* 47 - catch endless re-direct loops */
    CURLE_TOO_MANY_REDIRECTS,
    /* 48 - User specified an unknown option */
    CURLE_UNKNOWN_OPTION,
    /* 49 - Malformed setopt option */
    CURLE_SETOPT_OPTION_SYNTAX,
    /* 50 - OBSOLETE */
    CURLE_OBSOLETE_ERROR8,
    /* 51 - OBSOLETE */
    CURLE_OBSOLETE_ERROR9,
    /* 52 - if nothing was returned from the server */
    CURLE_GOT_NOTHING,
    /* 53 - SSL crypto engine not found */
    CURLE_SSL_ENGINE_NOTFOUND,
    /* 54 - can not set SSL crypto engine as default */
    CURLE_SSL_ENGINE_SETFAILED,
    /* 55 - failed sending network data */
    CURLE_SEND_ERROR,
    /* 56 - failure in receiving network data */
    CURLE_RECV_ERROR,
    /* 57 - OBSOLETE */
    CURLE_OBSOLETE_ERROR10,
    /* 58 - problem with the local certificate */
    CURLE_SSL_CERTPROBLEM,
    /* 59 - couldn't use specified cipher */
    CURLE_SSL_CIPHER,
    /* 60 - peer's certificate wasn't verified */
    CURLE_PEER_FAILED_VERIFICATION,
    /* 61 - unrecognized transfer encoding */
    CURLE_BAD_CONTENT_ENCODING,
    /* 62 - OBSOLETE */
    CURLE_OBSOLETE_ERROR11,
    /* 63 - Max file size exceeded */
    CURLE_FILESIZE_EXCEEDED,
    /* 64 - Requested FTP SSL level failed */
    CURLE_USE_SSL_FAILED,
    /* 65 - Sending the data requires a rewind that failed */
    CURLE_SEND_FAIL_REWIND,
    /* 66 - failed to initialise ENGINE */
    CURLE_SSL_ENGINE_INITFAILED,
    /* 67 - user, password or similar was not accepted and we failed
         to login */
    CURLE_LOGIN_DENIED,
    /* 68 - file not found on server */
    CURLE_TFTP_NOTFOUND,
    /* 69 - permission problem on server */
    CURLE_TFTP_PERM,
    /* 70 - out of disk space on server */
    CURLE_REMOTE_DISK_FULL,
    /* 71 - Illegal TFTP operation */
    CURLE_TFTP_ILLEGAL,
    /* 72 - Unknown transfer ID */
    CURLE_TFTP_UNKNOWNID,
    /* 73 - File already exists */
    CURLE_REMOTE_FILE_EXISTS,
    /* 74 - No such user */
    CURLE_TFTP_NOSUCHUSER,
    /* 75 - OBSOLETE */
    CURLE_OBSOLETE_ERROR12,
    /* 76 - OBSOLETE */
    CURLE_OBSOLETE_ERROR13,
    /* 77 - CAcert file (path?) wrong format */
    CURLE_SSL_CACERT_BADFILE,
    /* 78 - remote file not found */
    CURLE_REMOTE_FILE_NOT_FOUND,
    /* 79 - Error from the SSH layer, somewhat generic so the error
         message will be of interest when this has happened */
    CURLE_SSH,
    /* 80 - Failed to shut down the SSL connection */
    CURLE_SSL_SHUTDOWN_FAILED,
    /* 81 - Socket not ready for send/recv */
    CURLE_AGAIN,
    /* 82 - problem with the CRL file (path?) */
    CURLE_SSL_CRL_BADFILE,
    /* 83 - Issuer check failed.  */
    CURLE_SSL_ISSUER_ERROR,
    /* 84 - a PRET command failed */
    CURLE_FTP_PRET_FAILED,
    /* 85 - mismatch of RTSP CSeq numbers */
    CURLE_RTSP_CSEQ_ERROR,
    /* 86 - mismatch of RTSP Session Ids */
    CURLE_RTSP_SESSION_ERROR,
    /* 87 - unable to parse FTP file list */
    CURLE_FTP_BAD_FILE_LIST,
    /* 88 - chunk callback reported error */
    CURLE_CHUNK_FAILED,
    /* 89 - No connection available, the session will be queued */
    CURLE_NO_CONNECTION_AVAILABLE,
    /* 90 - specified pinned public key did not match */
    CURLE_SSL_PINNEDPUBKEYNOTMATCH,
    /* 91 - invalid certificate status */
    CURLE_SSL_INVALIDCERTSTATUS,
    /* 92 - stream error in HTTP/2 framing layer */
    CURLE_HTTP2_STREAM,
    /* 93 - an api function was called from inside a callback */
    CURLE_RECURSIVE_API_CALL,
    /* 94 - an authentication function returned an error */
    CURLE_AUTH_ERROR,
    /* 95 - An HTTP/3 layer problem */
    CURLE_HTTP3,
    /* 96 - QUIC connection error */
    CURLE_QUIC_CONNECT_ERROR,
    /* 97 - proxy handshake error */
    CURLE_PROXY,
    /* 98 - client-side certificate required */
    CURLE_SSL_CLIENTCERT,
    /* 99 - poll/select returned fatal error */
    CURLE_UNRECOVERABLE_POLL;
}
