// Stand-in for the Facebook SDK's GraphResponse: an empty response (no Graph API is reached here).
package com.facebook;

public class GraphResponse {
}
