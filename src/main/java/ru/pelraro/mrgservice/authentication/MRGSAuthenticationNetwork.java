/*
 * Networks a login can come from: MyGames or Facebook.
 */
package ru.pelraro.mrgservice.authentication;

public enum MRGSAuthenticationNetwork {
    MRGSAuthenticationNetworkMyGames,
    MRGSAuthenticationNetworkFacebook
}
