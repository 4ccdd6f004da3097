// Stand-in for the Facebook Audience Network ad type, handed to listeners. It extends its shrunk
// names so one ad object fits every listener signature.
package com.facebook.ads;

public interface Ad extends a_2 {
}
