package com.jalbevio.commons.graphics;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.XmlReader;

/**
 * The app's skin, read from an XML file:
 * <pre>
 * &lt;skin&gt;
 *   &lt;region name="star-icon" file="star-icon.png"/&gt;       a texture region, also a drawable
 *   &lt;label name="letter" font="default" color="ffffffff"/&gt; a LabelStyle (font and color optional)
 *   &lt;button name="play" up="play-up" down="play-down" checked="..."/&gt; a ButtonStyle and a TextButtonStyle
 * &lt;/skin&gt;
 * </pre>
 * Image files are relative to the XML file. The font "default" is libGDX's built-in font.
 */
public class AppSkin extends Skin {
    private static final String DEFAULT_FONT = "default";
    private static AppSkin instance;

    public static AppSkin getInstance() {
        if (instance == null) {
            instance = new AppSkin();
        }
        return instance;
    }

    public void setup(FileHandle xml) {
        if (!has(DEFAULT_FONT, BitmapFont.class)) {
            BitmapFont font = new BitmapFont();
            // Labels scale the font to their size, which looks smoother filtered.
            font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            add(DEFAULT_FONT, font);
        }
        XmlReader.Element root = new XmlReader().parse(xml);
        for (XmlReader.Element region : root.getChildrenByName("region")) {
            Texture texture = new Texture(xml.parent().child(region.get("file")));
            add(region.get("name"), texture);
            add(region.get("name"), new TextureRegion(texture));
        }
        for (XmlReader.Element label : root.getChildrenByName("label")) {
            add(label.get("name"), new Label.LabelStyle(getFont(label.get("font", DEFAULT_FONT)),
                    Color.valueOf(label.get("color", "ffffffff"))));
        }
        for (XmlReader.Element button : root.getChildrenByName("button")) {
            String name = button.get("name");
            String checked = button.get("checked", null);
            Button.ButtonStyle style = new Button.ButtonStyle(getDrawable(button.get("up")),
                    getDrawable(button.get("down")), checked != null ? getDrawable(checked) : null);
            add(name, style);
            TextButton.TextButtonStyle textStyle = new TextButton.TextButtonStyle(style.up, style.down, style.checked,
                    getFont(DEFAULT_FONT));
            add(name, textStyle);
        }
    }
}
