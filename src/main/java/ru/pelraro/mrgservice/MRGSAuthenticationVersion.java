package ru.pelraro.mrgservice;

/**
 * Данный класс содержит версию {@link MRGSAuthentication}
 */
@Deprecated
public class MRGSAuthenticationVersion {
	public static final String PROTOCOL_VERSION = "5.0";
	/**
	 * A version:build string from these two fields reads "4.18.5:11343".
	 */
	public static final String FRAMEWORK_VERSION = "4.18.5";
	public static final String FRAMEWORK_BUILD = "11343";
}
