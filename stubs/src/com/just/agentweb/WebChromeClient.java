/*
 * Stand-in for AgentWeb (com.just.agentweb), which no registry here serves: the chrome client a
 * caller extends.
 */
package com.just.agentweb;

public class WebChromeClient extends android.webkit.WebChromeClient {
}
