// Stand-in for the Facebook Audience Network SDK's AdError: never created, as no load is tried.
package com.facebook.ads;

public class AdError {
}
