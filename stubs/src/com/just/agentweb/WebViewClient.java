/*
 * Stand-in for AgentWeb (com.just.agentweb), which no registry here serves: the page client a
 * caller extends.
 */
package com.just.agentweb;

public class WebViewClient extends android.webkit.WebViewClient {
}
