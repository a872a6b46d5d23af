// Stand-in for the Umeng update SDK's update description.
package com.umeng.update;

public class UpdateResponse {
}
