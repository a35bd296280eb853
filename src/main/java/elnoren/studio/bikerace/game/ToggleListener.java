/*
 * A click listener that sets ToggleButton's visible image and pressed flag directly through its
 * package-visible fields.
 */
package elnoren.studio.bikerace.game;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class ToggleListener extends ClickListener
{
    final ToggleButton button;

    ToggleListener(ToggleButton button)
    {
        this.button = button;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button2)
    {
        button.pressed = true;
        button.normalImage.setVisible(false);
        button.pressedImage.setVisible(true);

        // Returning true claims the touch, so this listener also receives the matching touchUp.
        return true;
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button2)
    {
        // Runs on release wherever the pointer ends up, so the button clears even when the touch
        // is dragged off it.
        button.normalImage.setVisible(true);
        button.pressedImage.setVisible(false);
        button.pressed = false;
    }
}
