// Stand-in for the Millennial Media ad SDK (com.millennialmedia.android): an ad request's targeting.
package com.millennialmedia.android;

public class MMRequest {
}
