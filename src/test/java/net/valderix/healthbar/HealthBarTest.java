package net.valderix.healthbar;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

class HealthBarTest extends ServerTest {

    @Test
    void serverStartEnablesPluginSavesConfigAndShowsJoiningPlayerTheBar() throws Exception {
        assertTrue(plugin.isEnabled());
        File saved = new File(plugins, "HealthBar/config.yml");
        Path jar = Paths.get(HealthBar.class.getClassLoader().getResource("config.yml").toURI());
        assertArrayEquals(Files.readAllBytes(jar), Files.readAllBytes(saved.toPath()));
        assertEquals("\u00a7a20\u00a7f / \u00a7a20 HP", player.getActionBar());
    }
}
