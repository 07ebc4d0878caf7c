/*
 * Stand-in for Google+ sign-in (not served by any registry here): only the names the client asks for.
 */
package com.google.android.gms.plus;

public final class Plus {

	/**
	 * A plain string here, unlike the library's Plus.API, an Api object.
	 */
	public static final String API = "plus";
	public static final String SCOPE_PLUS_LOGIN = "plus.login";
}
