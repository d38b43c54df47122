/*
 * Registers the settings screen with Mod Menu, which uses the constructor reference as the factory
 * that receives the parent screen.
 */
package com.galvavo.config;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Rejestruje ekran konfiguracji GALVAVO w Mod Menu.
 */
@Environment(EnvType.CLIENT)
public class ModMenuIntegration implements ModMenuApi {

  @Override
  public ConfigScreenFactory<?> getModConfigScreenFactory() {
    return ConfigScreen::new;
  }
}
