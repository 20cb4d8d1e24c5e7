// Stand-in for Google's native templates NativeTemplateStyle: carries no style.
package com.google.android.ads.nativetemplates;

public class NativeTemplateStyle {
}
