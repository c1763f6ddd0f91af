// Stand-in for the social network SDK's region choice: only the region the app asks for.
package com.papaya.social;

/**
 * The social network region.
 */
public enum PPYSNSRegion {
	CHINA
}
