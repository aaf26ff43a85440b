// A small stand-in for the Umeng update SDK's UpdateResponse (com.umeng.update), written from the
// app's calls: what an update check found; UmengUpdateAgent never finds a newer version, so it
// carries nothing.
package com.umeng.update;

public class UpdateResponse {
}
