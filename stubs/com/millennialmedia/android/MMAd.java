// Stand-in for the Millennial Media ad SDK (com.millennialmedia.android): any ad placement.
package com.millennialmedia.android;

public interface MMAd {
}
