/*
 * Fabric client entry point; its initializer runs no setup code.
 */
package com.solvilix.client;

import net.fabricmc.api.ClientModInitializer;

public class SolvilixClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
    }
}
