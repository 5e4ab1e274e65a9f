package app.auth.error

import app.auth.error.dom.DomErrorKind

/**
 * Typed DOM exception whose type must not be empty.
 */
class CredentialDomException(
    kind: Int,
    message: CharSequence?,
    type: String
) : TypedException(message, type)
{

    /**
     * The type of the DOM exception.
     */
    override val type: String

    init {
        this.type = type
        require(type.isNotEmpty()) { "type must not be empty" }
    }


    /**
     * The type is the public-key DOM prefix, '/', then the kind's type, so it is never empty.
     */
    constructor(
        domError: DomErrorKind,
        message: String
    ) : this(
        1,
        message,
    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION" +
            '/'.toString() + domError.type
    )
}
