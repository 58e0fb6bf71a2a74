/*
 * Stand-in for SocialAuth Android's SocialAuthAdapter, which no registry serves. ImagePagerActivity
 * declares a field of this type and never calls it, so the type alone is here.
 */
package org.brickred.socialauth.android;

public class SocialAuthAdapter {
}
