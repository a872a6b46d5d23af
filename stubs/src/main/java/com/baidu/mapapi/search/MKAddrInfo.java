// Stand-in for the Baidu search SDK's MKAddrInfo (SDK not available): a type in the listener only.
package com.baidu.mapapi.search;

public class MKAddrInfo {
}
