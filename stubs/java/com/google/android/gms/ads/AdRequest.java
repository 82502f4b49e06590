// Stand-in for Google's ad request (an ad service, not rebuilt here): it carries nothing and is
// sent nowhere. Only the members that the app calls are here.
package com.google.android.gms.ads;

public class AdRequest {
	public static final String DEVICE_ID_EMULATOR = "emulator";

	public static class Builder {
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
