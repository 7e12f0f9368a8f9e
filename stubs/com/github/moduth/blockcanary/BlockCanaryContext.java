// Stand-in for BlockCanary (com.github.moduth.blockcanary): the app's settings for the UI-block
// monitor; the app overrides none.
package com.github.moduth.blockcanary;

public class BlockCanaryContext {
}
