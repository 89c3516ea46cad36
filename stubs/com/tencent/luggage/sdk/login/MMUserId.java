// Stand-in for the mini-program runtime's user identity marker.
package com.tencent.luggage.sdk.login;

public interface MMUserId {
}
