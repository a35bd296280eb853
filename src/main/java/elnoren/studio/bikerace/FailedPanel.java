/*
 * A panel that draws a stretchable background and slides up into view on show() and back down on
 * hide(). After a hide, act() waits until the panel has no actions left. It then removes the panel
 * from its parent and calls the overridable onHidden hook once.
 */
package elnoren.studio.bikerace;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class FailedPanel extends Group
{
    private boolean hiding = false;
    public FailedPanel()
    {
        this(370);
    }

    /**
     * Hook for subclasses, called right after the panel removes itself at the end of a hide; it
     * does nothing here.
     */
    protected void onHidden()
    {

    }

    public FailedPanel(float height)
	{
		
        Image background = new Image(new NinePatch(RaceGame.getRegion("out/failed_bg"), 65, 65, 2, 2));
        background.setSize(580,height);
        addActor(background);
        background.setY(-20);
        // The background sits 20 units below the group origin, so the group is 20 shorter than the
        // background: with the default 370 the group height is 370 + (-20) = 350.
        this.setSize(background.getWidth(), background.getHeight() + background.getY());
	}
    @Override
    public void act(float delta)
    {
        super.act(delta);
        if(hiding)
        {
            // An empty action list means the slide-down has finished; clearing hiding afterwards
            // makes the removal and onHidden happen only once per hide.
            if(getActions().size == 0)
            {
                this.remove();
                onHidden();
                hiding = false;
            }
        }
    }



    public void show()
    {
        this.hiding = false;
        // The panel starts one panel height below y = 0 and moves up by that height in 0.3 s, so
        // it ends at y = 0.
        this.setY(-this.getHeight());
        addAction(Actions.moveBy(0, this.getHeight(), .3f, Interpolation.fade));
    }


    public void hide()
    {
        hiding = true;
        addAction(Actions.moveBy(0, -this.getHeight(), .3f, Interpolation.fade));
    }
}
