package ru.pelraro.mrgservice;

/**
 * Данный класс содержит версию {@link MRGSSupport}
 */
@Deprecated
public class MRGSSupportVersion {
	public static final String PROTOCOL_VERSION = "5.0";
	/**
	 * MRGSSupportModule.getVersionString joins these as "4.18.5:11343". PROTOCOL_VERSION is not
	 * read there.
	 */
	public static final String FRAMEWORK_VERSION = "4.18.5";
	public static final String FRAMEWORK_BUILD = "11343";
}
