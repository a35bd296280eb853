/*
 * The application entry point. create() queues the atlas, music, sounds and three sizes of one
 * TrueType font in an AssetManager and shows a loading screen. render() polls the manager each
 * frame; once loading completes, it publishes the atlas, fonts and audio manager through static
 * fields and starts the app. From then on the game moves between the menu, level-start and play
 * screens: each screen's result listener calls the package-level show and dispose methods here.
 */
package elnoren.studio.bikerace;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGeneratorLoader;
import com.badlogic.gdx.graphics.g2d.freetype.FreetypeFontLoader;
import com.badlogic.gdx.graphics.g2d.freetype.FreetypeFontLoader.FreeTypeFontLoaderParameter;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import elnoren.studio.PropertiesLoader;
import elnoren.studio.bikerace.menu.MainMenuScreen;
import elnoren.studio.bikerace.levelstart.LevelStartScreen;
import elnoren.studio.bikerace.game.GameScreen;
import elnoren.studio.game.AudioManager;
import elnoren.studio.game.StageGame;

public class RaceGame extends Game 
{
    /**
     * Null until render() sees loading complete, so getRegion, createImage and createImageButton
     * only work after that point.
     */
    public static TextureAtlas atlas;
    private AssetManager assets;
    private LoadingScreen loadingScreen;

    /**
     * True from create() until the first frame in which assets.update() reports completion; it
     * guards the one-time setup in render().
     */
    private boolean loading = false;
    public static GameSettings gameData;

    private MainMenuScreen introScreen;
    private GameScreen playScreen;
    private LevelStartScreen levelStartScreen;
    /**
     * Receives screen names and numbered events; it is package-visible so the listeners can send
     * events through it.
     */
    ActivityCallbacks tracker;
    public static BitmapFont smallFont,mediumFont, largeFont;
    public static AudioManager sound;

    public static PropertiesLoader config;

    public RaceGame(ActivityCallbacks tracker)
    {
        super();
        this.tracker = tracker;
        // Sets the 800 x 480 size used by StageGame before any screen is created.
        StageGame.setSize(800, 480);

    }

    public static Image createImage(String id)
    {
        return new Image(atlas.findRegion(id));
    }

    /**
     * up is the region drawn normally, and down is the region drawn while the button is pressed.
     */
    public static ImageButton createImageButton(String up,String down)
    {
         return new ImageButton(new TextureRegionDrawable(atlas.findRegion(up)),new TextureRegionDrawable(atlas.findRegion(down)));
    }

    /**
     * Highest checkpoint seen while the app runs. It is static and not stored in gameData, so it
     * starts at 0 on each launch.
     */
    private static int bestScore = 0;

    private void startApp()
    {
        // On first launch the player is given 3 gems, and the first-launch flag is marked done.
        if(gameData.isFirstLaunch())
        {
            gameData.setGems(3);
            gameData.markFirstLaunchDone();
        }

        tracker.sendEvent(6);
        tracker.sendEvent(0);

        showIntro();
    }

    public static AtlasRegion getRegion(String id)
    {
        return RaceGame.atlas.findRegion(id);
    }

    /**
     * Each dispose method frees its screen and nulls the field, so a second call, or a call when
     * there is no screen, does nothing.
     */
    final void disposeIntro()
    {
        if(introScreen != null)
        {
            introScreen.dispose();
            introScreen = null;
        }
    }

    final void disposePlay()
    {
    	if(playScreen != null)
    	{
    		playScreen.dispose();
            playScreen = null;
    	}
    }

    final void disposeLevelStart()
    {
        if(levelStartScreen != null)
        {
        	levelStartScreen.dispose();
        	levelStartScreen = null;
        }
    }

    private void disposeLoading()
    {
    	if(loadingScreen != null)
    	{
    		loadingScreen.dispose();
    		loadingScreen = null;
    	}
    }

    /**
     * A new menu screen is created on every call. The listeners dispose the outgoing screen before
     * calling the next show method.
     */
    final void showIntro()
    {
    	setScreen( introScreen = new MainMenuScreen() );
    	introScreen.setResultHandler(new IntroListener(this));
        tracker.sendEvent(4);
        tracker.trackScreen("intro");

        // The intro music loops through the menu and the level start; showLevelStart also starts
        // it and showLevel stops it.
        sound.playMusic("intro.ogg", true);
    }



    final void showLevel()
    {
    	setScreen(playScreen = new GameScreen());
    	playScreen.setResultHandler(new LevelListener(this));
        
    	tracker.trackScreen("level"); 
    	sound.stopMusic("intro.ogg");
    }

    final void showLevelStart()
    {
    	setScreen(levelStartScreen = new LevelStartScreen());
    	levelStartScreen.setResultHandler(new LevelStartListener(this));
        // Example: a checkpoint of 3 with bestScore 0 raises bestScore to 3 and sends event 1 with
        // 3. A later level start at checkpoint 3 or lower sends nothing for event 1.
        int cp = gameData.getCheckpoint();
        if(cp > bestScore)
        {
            bestScore = cp;
            tracker.sendEventWithArg(1,bestScore);
        }
        tracker.sendEvent(5);
    	tracker.trackScreen("level_start");

        sound.playMusic("intro.ogg", true);
    }

    private void showLoadingScreen()
    {
    	setScreen(loadingScreen = new LoadingScreen());
    }


    @Override
    public void create()
    {
        // The back key is caught so the screens can handle it instead of the system closing the
        // app.
        Gdx.input.setCatchBackKey(true);
        config = new PropertiesLoader("http://config.example/catman_ride/catman_ride_config_103");
        
        gameData = new GameSettings();
        // Counts this launch before any loading begins.
        gameData.incrementPlayCount();

        loading = true;

        assets = new AssetManager();

        // These calls only queue files. Nothing is usable until render() sees update() return
        // true.
        assets.load("images/pack.atlas",TextureAtlas.class);

        assets.load("musics/intro.ogg",Music.class);
        assets.load("musics/invincible.ogg",Music.class);

        assets.load("sounds/coin.mp3",Sound.class);
        assets.load("sounds/jump.mp3",Sound.class);
        assets.load("sounds/click.mp3",Sound.class);
        assets.load("sounds/bonus.mp3",Sound.class);
        assets.load("sounds/fire.mp3",Sound.class);
        assets.load("sounds/hit.mp3",Sound.class);
        assets.load("sounds/hit2.mp3",Sound.class);

        InternalFileHandleResolver resolver = new InternalFileHandleResolver();
        // Both FreeType loaders must be registered before the first .ttf load so the manager can
        // build a BitmapFont from a .ttf name.
        assets.setLoader(FreeTypeFontGenerator.class, new FreeTypeFontGeneratorLoader(resolver));
        assets.setLoader(BitmapFont.class, ".ttf", new FreetypeFontLoader(resolver));

        FreeTypeFontLoaderParameter params = new FreeTypeFontLoaderParameter();
        params.fontFileName = "fonts/MOONYCAT.ttf";
        params.fontParameters.size = 12;
        params.fontParameters.genMipMaps = true;
        params.fontParameters.minFilter = TextureFilter.MipMapLinearNearest;
        params.fontParameters.magFilter = TextureFilter.Linear;
        // font12.ttf is only the asset key, and its suffix selects the .ttf loader; the file
        // actually read is fontFileName. render() fetches the font by this same key.
        assets.load("font12.ttf", BitmapFont.class, params);
        
        
        // Same font at size 64, later exposed as largeFont; the size-40 copy below becomes
        // mediumFont.
        FreeTypeFontLoaderParameter params64 = new FreeTypeFontLoaderParameter();
        params64.fontFileName = "fonts/MOONYCAT.ttf";
        params64.fontParameters.size = 64;
        params64.fontParameters.genMipMaps = true;
        params64.fontParameters.minFilter = TextureFilter.MipMapLinearNearest;
        params64.fontParameters.magFilter = TextureFilter.Linear;
        assets.load("font64.ttf", BitmapFont.class, params64);
        
        FreeTypeFontLoaderParameter params40 = new FreeTypeFontLoaderParameter();
        params40.fontFileName = "fonts/MOONYCAT.ttf";
        params40.fontParameters.size = 40;
        params40.fontParameters.genMipMaps = true;
        params40.fontParameters.minFilter = TextureFilter.MipMapLinearNearest;
        params40.fontParameters.magFilter = TextureFilter.Linear;
        assets.load("font40.ttf", BitmapFont.class, params40);

        tracker.sendEvent(-1);

        // The loading screen is the first screen; render() replaces it with the menu once assets
        // are ready.
        showLoadingScreen();
        
    }

    @Override
    public void render()
    {
        // update() loads a little more on each call and returns true when everything queued is
        // done. The && stops it from being called once loading is false.
        if(loading && assets.update())
        {
            loading = false;
            Gdx.app.log("CatmanRide","assetsCompleted");
            atlas = assets.get("images/pack.atlas",TextureAtlas.class);

            smallFont = assets.get("font12.ttf",BitmapFont.class);
            largeFont = assets.get("font64.ttf",BitmapFont.class);
            mediumFont = assets.get("font40.ttf",BitmapFont.class);

            sound = new AudioManager(assets,"sounds","musics");

            // The mute state is applied before startApp, whose showIntro starts the music.
            sound.setMuted(gameData.isMuted());

            // The loading screen is disposed before startApp sets the menu as the current screen.
            disposeLoading();
            startApp();
    		
        }
        // Runs every frame, including while loading, so the current screen keeps drawing.
        super.render();
    }

    @Override
    public void dispose()
    {
        super.dispose();
        // Releases everything the manager loaded, including the atlas and fonts shared through the
        // static fields.
        assets.dispose();
    }

       

}
