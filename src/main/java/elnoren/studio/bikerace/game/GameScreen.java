/*
 * Runs one race. The constructor builds the backdrop, HUD, player and a first 4000-unit batch of
 * platforms. While state is 1, onUpdate merges held keys with the on-screen buttons, spawns a new
 * batch as the camera nears spawnX and sweeps off-screen pooled objects every two seconds.
 * Collisions come through onCollide. Coin, enemy and death events come through the listener
 * classes, which call back into removeCoin, removeEnemy, spawnBomb and the package-private state,
 * position and gem fields. State 1 runs the gameplay loop, the pause paths set 2 and the death
 * listener sets 3; the failed_screen scene it schedules leads to showResults, and the revive
 * dialog's choice calls restart.
 */
package elnoren.studio.bikerace.game;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import elnoren.studio.ValueEventListener;
import elnoren.studio.bikerace.PauseDialog;
import elnoren.studio.bikerace.RaceGame;
import elnoren.studio.bikerace.ReviveDialog;
import elnoren.studio.game.Widgets;
import elnoren.studio.entity.Entity;
import elnoren.studio.entity.GameWorld;

/**
 * Endless side-scrolling race world: spawns platform runs ahead of the camera, recycles everything
 * through pools, and tracks distance, ammo, coins, gems and the play state.
 */
public class GameScreen extends GameWorld
{
    /**
     * Read once in the constructor and multiplied by the stage height into topMargin, so it must
     * be set before a GameScreen is built.
     */
    public static float scale;

    /**
     * Live pickup rows placed by spawnPickups; collectPickup and cleanupOffscreen take items out
     * of this list and free them to pickupPool.
     */
    private Array<BonusItem> pickups = new Array<>();
    /**
     * spawnPickups tests these odds in order, and each later test runs only when the earlier ones
     * failed. For example, ammo's real chance is 0.9 × 0.05 = 0.045.
     */
    private float ammoChance = 0.05f;
    private float coinChance = 0.1f;
    private float gemChance = 0.02f;
    private float invincibleChance = 0.05f;
    private ValueEventListener coinListener = new CoinListener(this);
    /**
     * awardTick grants 10 ammo every ammoInterval coins and one gem every gemInterval coins, with
     * that step widened once gems exceed 5.
     */
    private int ammoInterval = 10;
    private int gemInterval = 25;
    private int difficultyLevel = 0;
    /**
     * Score shown on the HUD: player x times 0.01, refreshed every half second in onUpdate;
     * ReviveDialogListener saves it as the checkpoint.
     */
    float distance = 0;
    private Array<Dog> dogs = new Array<>();
    private ValueEventListener enemyListener = new EnemyListener(this);
    /**
     * Shot latch: firing clears it, and it is set again only after both the fire key and the
     * bullet button are released, so holding fire shoots once.
     */
    private boolean fireReady = true;
    /**
     * True until the first spawnPlatforms call, whose first platform is a flat 700×120 start with
     * no pickups, coins or enemies.
     */
    private boolean firstSegment = true;
    /**
     * Starts at 0, so the first playing frame already runs cleanupOffscreen.
     */
    private float cleanupTimer = 0;
    /**
     * Seconds the jump input has been held. On release, player.jump gets chargeTime / chargeMax,
     * e.g. 0.15 s gives 0.5 and 0.45 s gives 1.5; values above 1 are passed as they are.
     */
    private float chargeTime;
    private float chargeMax = 0.3f;
    /**
     * Chance that a pickup row sits directly on the platform top rather than 50 above. It is 1.0
     * only until computeDifficultyLevel sees a player x above 0.
     */
    private float rampChance = 1.0f;
    private Array<Building> platforms = new Array<>();
    /**
     * Most recent platform placed. Its right edge starts the next batch, and its height is the
     * base for the next random height.
     */
    private Building lastPlatform;
    /**
     * Right edge of the last platform placed, in world x; onUpdate spawns a new batch once this is
     * less than 500 ahead of the camera centre.
     */
    private float spawnX = 0;
    private float gapMax = 100;
    /**
     * Player position stored by DeathListener at death; restart puts the player back there.
     */
    float savedY;
    float savedX;
    /**
     * Ranges for random platform size and gaps in spawnPlatforms; computeDifficultyLevel widens
     * the gap and height variance as the player advances.
     */
    private float heightMax = 500;
    private float heightVariance = 50;
    private float widthMax = 1200;
    private float gapMin = 50;
    private float heightMin = 150;
    private float widthMin = 600;
    private int ammo = 10;
    /**
     * Width of one grass tile, used as the step when the scrolling strip wraps in onUpdate.
     */
    private float grassWidth;
    private int collectedCoins = 0;
    /**
     * Loaded from RaceGame.gameData in the constructor; ReviveDialogListener spends one per revive
     * and writes the count back.
     */
    int gems = 0;
    /**
     * Each spawned actor is taken from one of these pools; the remove methods and cleanupOffscreen
     * free them back.
     */
    private Pool<BonusItem> pickupPool = new BonusItemPool(this);
    private Pool<Building> platformPool = new BuildingPool(this);
    private Pool<Bullet> bulletPool = new BulletPool(this);
    private Pool<Coin> coinPool = new CoinPool(this);
    private Pool<Crate> explosionPool = new CratePool(this);
    private Pool<Dog> dogPool = new DogPool(this);
    private Pool<EnemyBullet> bombPool = new EnemyBulletPool(this);
    private Pool<FloatingText> labelPool = new FloatingTextPool(this);
    private Pool<Splat> puffPool = new SplatPool(this);
    /**
     * Both start at 0, so no pickup rows appear before player x passes 3000 and no enemies before
     * 6000.
     */
    private float pickupRowChance = 0.0f;
    private float enemyChance = 0.0f;
    private ValueEventListener deathListener = new DeathListener(this);
    /**
     * Read by onUpdate, keyDown, keyUp and pause; written here and by DeathListener.
     */
    int state = 1;
    /**
     * Scratch lists reused by cleanupOffscreen, so platforms and pickups are not removed from
     * their arrays while those arrays are being scanned.
     */
    private Array<BonusItem> pickupsToRemove = new Array<>();
    private Array<Building> platformsToRemove = new Array<>();
    private Group grassGroup;
    /**
     * Seconds until the next distance and score refresh, reset to 0.5 after each refresh.
     */
    private float distanceTimer = 0.5f;
    /**
     * Vertical space kept free above the HUD row, taken from scale at construction.
     */
    private static float topMargin;

    private void spawnPickups(float xColumn, float rightEdge, float yHeight)
    {
        // The row is a random length of up to half the platform span, at least 50. For example, a
        // 600-wide platform gives 50 to 300, which is 1 to 6 items spaced 50 apart. rowOffset then
        // slides the row so it stays within the span.
        float pickupWidth = (float)(Math.random() * (rightEdge - xColumn) / 2);
        if(pickupWidth < 50) pickupWidth = 50;

        float y = yHeight + 25;
        float rowOffset = (float)Math.random() * (rightEdge - xColumn - pickupWidth);

        for (int i = 0; (i < (int)Math.floor(pickupWidth / 50)); i++)
        {
            BonusItem pickup = pickupPool.obtain();
            pickup.setPosition(i * 50
                    + xColumn
                    + rowOffset
                    + pickup.getWidth() / 2, y);
            addBodyFlagged(pickup, true);
            pickups.add(pickup);
            // Scene2d's addActor moves an actor that already has a parent to the end of its child
            // list, so the player is drawn after actors added before it.
            parentGroup.addActor(player);

            // A pickup whose four draws all fail gets no showBonus call here.
            if (Math.random() < coinChance)
            {
                pickup.showBonus(BonusItem.coinBonusType);
            }
            else if (Math.random() < ammoChance)
            {
                pickup.showBonus(BonusItem.ammoBonusType);
            }
            else if (Math.random() < invincibleChance)
            {
                pickup.showBonus(BonusItem.invincibleBonusType);
            }
            else if (Math.random() < gemChance)
            {
                pickup.showBonus(BonusItem.gemBonusType);
            }
        }
    }

    /**
     * Label positions are screen coordinates; callers convert world points with toScreenX and
     * toScreenY, and removeLabel returns the label to labelPool.
     */
    private void spawnLabel(String text, float x, float y, int state)
    {
        FloatingText label = labelPool.obtain();
        label.showReward(text, state);
        addToTopStage(label);
        label.setPosition(x, y);
    }

    /**
     * A coin is placed only when no building holds any of its four corners; otherwise it goes
     * straight back to the pool.
     */
    private boolean isClearSpot(Coin coin)
    {
        return isFreeAt(coin.getLeft(), coin.getTop())
                && isFreeAt(coin.getRight(), coin.getTop())
                && isFreeAt(coin.getRight(), coin.getBottom())
                && isFreeAt(coin.getLeft(), coin.getBottom());
    }

    /**
     * Bombs fly left with x velocity -300; onTouch frees a bomb through removeBomb when it hits
     * the player.
     */
    void spawnBomb(float x, float y)
    {
        EnemyBullet bomb = bombPool.obtain();
        bomb.setPosition(x, y);
        bomb.setVelocityX(-300);
        addBody(bomb);
    }

    // Round the width down to a whole number of 106-unit sections
    private void fitPlatform(Building platform)
    {
        // Example: width 800 gives (800 - 120) / 106 = 6.4, truncated to 6 sections, so the new
        // width is 45 + 636 + 100 = 781.
        int sections = (int)((platform.getWidth() - 120) / 106);
        platform.setWidth(45 + (sections * 106 + 100));
        platform.layoutWindows(sections);
    }

    /**
     * In the shown code only the tutorial platform is marked populated, so every later platform
     * can get a row.
     */
    private void addPickupsAbove(Building platform, float yHeight)
    {
        if (!platform.isPopulated())
        {
            spawnPickups(platform.getLeft(), platform.getRight(), yHeight);
        }
    }

    /**
     * Cancels any scheduled scene and sets state 2, which stops the gameplay block in onUpdate;
     * notifyResult(2) is sent whether or not the dialog is shown.
     */
    private void showPauseMenu(boolean showPauseDialog)
    {
        cancelScheduledScene();
        state = 2;

        if (showPauseDialog)
        {
            addToTopStage(pauseDialog);
            centerHorizontally(pauseDialog);
            pauseDialog.show();
        }

        notifyResult(2);
    }

    /**
     * removeCoin takes this listener off again before the coin goes back to coinPool.
     */
    private void addCoin(Coin coin)
    {
        addBody(coin);
        coin.addListener(coinListener);
    }

    private void addEnemy(Enemy enemy)
    {
        addBody(enemy);
        enemy.addListener(enemyListener);
    }

    private void spawnCoins(Building platform)
    {
        // 1 + random × 8 truncates to a count from 1 to 8.
        int coinCount = (int)(1 + Math.random() * 8);
        // The first coin lands between left + 20 and the right edge, and 20 to 220 units above the
        // platform top.
        float x = (float)(20 + platform.getLeft() + Math.random() * (platform.getWidth() - 20));
        float y = (float)(20 + platform.getTop() + Math.random() * 200);

        for (int i = 0; i < coinCount; i++)
        {
            Coin coin = coinPool.obtain();
            coin.setPosition(x, y);
            if (isClearSpot(coin))
            {
                addCoin(coin);
            }
            else
            {
                coinPool.free(coin);
            }

            x += 100;

            // Coins step 100 apart and stop once x passes right - 20. A start near the right edge
            // therefore yields a single coin.
            if (!(x <= (platform.getRight() - 20))) break;
        }
    }

    private void addPlatform(Building platform, float xPosition)
    {
        // Positions are centre-based: half the height puts the platform's bottom at y = 0, and
        // half the width puts its left edge at xPosition.
        platform.setY(platform.getHeight() / 2.0f);
        platform.setX(platform.getWidth() / 2.0f + xPosition);
        addBodyFlagged(platform, true);
        platforms.add(platform);
    }

    /**
     * Six Crate bodies start at the same point; the constructor preallocates 60, enough for ten
     * bursts.
     */
    private void spawnExplosion(float x, float y)
    {
        for (int i = 6; i > 0; --i)
        {
            Crate explosion = explosionPool.obtain();
            explosion.setPosition(x, y);
            addBody(explosion);
        }
    }

    /**
     * Reached from both CoinListener and onTouch; it unhooks the listener before pooling the coin.
     */
    void removeCoin(Coin coin)
    {
        coin.removeListener(coinListener);
        deactivateBody(coin);
        coinPool.free(coin);
    }

    void removeEnemy(Enemy enemy)
    {
        // Every enemy is deactivated and unhooked, but only a Dog is removed from dogs and freed
        // to dogPool here.
        deactivateBody(enemy);
        enemy.removeListener(enemyListener);

        if (enemy instanceof Dog)
        {
            Dog dog = (Dog)enemy;
            dogs.removeValue(dog, true);
            dogPool.free(dog);
        }
    }

    private void spawnEnemy(Building platform)
    {
        Dog dog = dogPool.obtain();
        // The dog lands at least 50 units in from the left edge of the platform, resting on its
        // top.
        dog.setPosition(platform.getLeft() + ((float)(Math.random() * (platform.getWidth() - 100)) + 50),
                platform.getTop() + dog.getHeight() / 2);
        dogs.add(dog);

        // When the dog overlaps a pickup it moves on top of that pickup. Later matches override
        // earlier ones.
        for (int counter = pickups.size; counter > 0; --counter)
        {
            if (dog.collidesWith(pickups.get(counter - 1)))
            {
                dog.setX(pickups.get(counter - 1).getX());
                dog.setY(pickups.get(counter - 1).getTop() + dog.getHeight() / 2);
            }
        }

        addEnemy(dog);
    }

    /**
     * Handles whatever the player touched. A living enemy is killed, a bomb is freed and passed to
     * player.onEnemyBullet, and a coin is removed and counted by awardTick. Any other entity type
     * has no effect here.
     */
    private void onTouch(Entity otherActor)
    {
        if (otherActor instanceof Enemy)
        {
            if (!(((Enemy)otherActor).isDead()))
            {
                ((Enemy)otherActor).die();
                // The puff sits midway between player and enemy, e.g. player x 100 and enemy x 140
                // give 120.
                spawnPuff(player.getX() + (otherActor.getX() - player.getX()) / 2, player.getY() + (otherActor.getY() - player.getY()) / 2);
                RaceGame.sound.playSound("hit2.ogg");
            }
        }
        else if (otherActor instanceof EnemyBullet)
        {
            removeBomb((EnemyBullet)otherActor, true);
            player.onEnemyBullet((EnemyBullet)otherActor);
            spawnPuff(otherActor.getX(), otherActor.getY());
            RaceGame.sound.playSound("hit2.ogg");
        }
        else if (otherActor instanceof Coin)
        {
            removeCoin((Coin)otherActor);
            awardTick();
        }
    }

    /**
     * Puffs go on the normal stage, unlike labels; removePuff returns them to puffPool.
     */
    private void spawnPuff(float x, float y)
    {
        Splat splat = puffPool.obtain();
        addToStage(splat);
        splat.setPosition(x, y);
    }

    /**
     * Builds a non-transformed strip of overlapping grass tiles that onUpdate scrolls at half the
     * camera speed.
     */
    private void buildGrass()
    {
        grassGroup = new Group();
        grassGroup.setTransform(false);
        grassWidth = RaceGame.getRegion("grass").originalWidth;
        grassGroup.setHeight(RaceGame.getRegion("grass").originalHeight);

        // Example: with a stage 800 wide and tiles 300 wide, tiles start at -2, 296, 594, 892,
        // 1190 and 1488, stopping once the width reaches 1788, which is at least 1600.
        while (grassGroup.getWidth() < getStageWidth() * 2)
        {
            Image grass = RaceGame.createImage("grass");
            grassGroup.addActor(grass);
            // Each tile starts 2 units before the previous right edge, so adjacent tiles overlap.
            grass.setX(grassGroup.getWidth() - 2);
            grassGroup.setWidth(grass.getRight());
        }
    }

    /**
     * Runs when the failed_screen scene loads. It pauses without the pause dialog, fills the
     * revive dialog with the current gems and truncated distance, and sends notifyResult(4).
     */
    private void showResults()
    {
        showPauseMenu(false);
        reviveDialog.setGemCount(gems);
        addToTopStage(reviveDialog);
        centerHorizontally(reviveDialog);
        reviveDialog.setDistance((int)distance);
        reviveDialog.show();
        notifyResult(4);
        showPauseMenu(false);
    }

    /**
     * Called by ReviveDialogListener after a gem is spent. It puts the player back at the stored
     * death position, clears its state, sets invincible time 3 and re-attaches the camera with the
     * constructor's 200, 0 offset. resumeGame then sets state 1 and sends 3 before this sends 5.
     */
    final void restart()
    {
        state = 1;
        player.setPosition(savedX, savedY);
        player.clearState();
        player.setInvincibleTime(3f);
        cameraFollower.follow(player, 200, 0);
        updateHud();
        resumeGame();
        notifyResult(5);
    }

    /**
     * The state guard makes repeated pauses from the button, Escape, Back or the pause hook do
     * nothing.
     */
    final void pauseGame()
    {
        if (state != 2)
        {
            state = 2;
            showPauseMenu(true);
        }
    }

    /**
     * keyUp also calls this for P in every state other than 1, including state 3.
     */
    final void resumeGame()
    {
        state = 1;
        loadPendingScene();
        notifyResult(3);
    }

    /**
     * Lays platforms left to right until the batch covers 4000 units past xPos. xPos is 0 for the
     * first batch; later batches start a random gap after lastPlatform's right edge.
     */
    private void spawnPlatforms()
    {
        float xPos = 0;
        boolean isTutorial = false;
        if (firstSegment)
        {
            isTutorial = true;
            firstSegment = false;
        }

        int level = computeDifficultyLevel();

        if (lastPlatform != null)
        {
            // The trailing gap drawn at the end of the previous batch is not used; a fresh gap is
            // drawn here.
            xPos = (float)(lastPlatform.getRight() + gapMin + Math.random() * (gapMax - gapMin));
        }

        float distanceTravelled = 0;

        while (distanceTravelled < 4000)
        {
            Building platform = platformPool.obtain();

            if (isTutorial)
            {
                platform.setSize(700, 120);
                platform.markPopulated();
            }
            else
            {
                float width = (float)(widthMin + Math.random() * (widthMax - widthMin));
                // lastPlatform is still the previous platform at this point, so each height drifts
                // by up to ±heightVariance from its neighbour.
                float height = (float)(lastPlatform.getHeight() + (Math.random() * heightVariance * 2 - heightVariance));

                // Out-of-range heights are mirrored back, e.g. with heightMin 150 a draw of 130
                // becomes 170, and with heightMax 500 a draw of 540 becomes 460.
                if (height < heightMin)
                {
                    height = heightMin - height + heightMin;
                }
                else if (height > heightMax)
                {
                    height = heightMax - (height - heightMax);
                }

                platform.setSize(width, height);
            }

            fitPlatform(platform);
            difficultyLevel = level;
            lastPlatform = platform;
            addPlatform(platform, xPos + distanceTravelled);

            if (!isTutorial)
            {
                if (Math.random() < pickupRowChance)
                {
                    if (Math.random() < rampChance)
                    {
                        addPickupsAbove(platform, platform.getTop());
                    }
                    else
                    {
                        addPickupsAbove(platform, platform.getTop() + 50);
                    }
                }

                spawnCoins(platform);

                if (Math.random() < enemyChance)
                {
                    spawnEnemy(platform);
                }
            }

            // The gap after this platform is drawn now. spawnX subtracts it again, so spawnX holds
            // this platform's right edge.
            float gapWidth = (float)(gapMin + Math.random() * (gapMax - gapMin));
            distanceTravelled += platform.getWidth() + gapWidth;
            spawnX = xPos + distanceTravelled - gapWidth;
            // Only a batch's first platform can be the tutorial one.
            isTutorial = false;
        }

        // Moves the player to the end of parentGroup's children after all new platforms and
        // pickups.
        parentGroup.addActor(player);
    }

    /**
     * Returns 0 to 4 from player x and rewrites the spawn parameters. Each threshold block
     * overrides the one before, e.g. x 7000 gives level 2, gaps 100 to 200, speed scale 1.2,
     * pickupRowChance 0.75 and enemyChance 0.5.
     */
    private int computeDifficultyLevel()
    {
        int level = 0;
        // The local distance is raw player x and shadows the distance field, which is x × 0.01.
        float distance = player.getX();
        if (distance > 0)
        {
            rampChance = 0.5f;
        }

        if (distance > 3000)
        {
            level = 1;
            gapMin = 100;
            gapMax = 200;
            heightVariance = 100;
            player.setSpeedScale(1.2f);
            pickupRowChance = 0.5f;
        }

        if (distance > 6000)
        {
            level = 2;
            gapMin = 100;
            gapMax = 200;
            heightVariance = 100;
            pickupRowChance = 0.75f;
            rampChance = 0.5f;
            enemyChance = 0.5f;
        }

        if (distance > 9000)
        {
            level = 3;
            gapMin = 170;
            gapMax = 230;
            heightVariance = 130;
            enemyChance = 0.8f;
        }

        // Above 12000 the speed scale becomes 1.3, replacing the 1.2 set by the first block.
        if (distance > 12000)
        {
            player.setSpeedScale(1.3f);
            level = 4;
        }
        return level;
    }

    /**
     * Fires only with at least one round and a player who is not hurt; the round is spent only
     * when a bullet is actually spawned.
     */
    private void fireBullet()
    {
        if (ammo >= 1)
        {
            Bullet bullet;
            if (!player.isHurt())
            {
                --ammo;
                // Bullets start at the player's right edge and move 500 faster than the player's
                // own x velocity.
                float bulletX = player.getRight();
                float bulletY = player.getY();
                if (player.isDucking())
                {
                    bullet = bulletPool.obtain();
                    bullet.setPosition(bulletX, bulletY);
                    bullet.setVelocityX(player.velocity.x + 500);
                    addBody(bullet);
                    player.showFire();
                    ammoIcon.setValue(ammo);
                    RaceGame.sound.playSound("fire.ogg");
                }
                else
                {
                    bullet = bulletPool.obtain();
                    bullet.setPosition(bulletX, bulletY);
                    bullet.setVelocityX(player.velocity.x + 500);
                    addBody(bullet);
                    player.showFire();
                    ammoIcon.setValue(ammo);
                    RaceGame.sound.playSound("fire.ogg");
                }
            }
        }
    }

    /**
     * Pushes distance (truncated), coins, ammo and gems to their HUD widgets.
     */
    private void updateHud()
    {
        scoreBoard.setValue((int)distance);
        coinIcon.setValue(collectedCoins);
        ammoIcon.setValue(ammo);
        gemIcon.setValue(gems);
    }

    /**
     * Sweeps platforms, pickups and dogs whose right edge is more than 10 units left of the
     * camera's left edge. Coins, bullets and bombs are not swept here.
     */
    private void cleanupOffscreen()
    {
        float leftEdge = cameraFollower.getLeft();
        platformsToRemove.clear();

        for (int i = 0; i < platforms.size; ++i)
        {
            Building platform = platforms.get(i);

            if (platform.getRight() < leftEdge - 10)
            {
                platformsToRemove.add(platform);
            }
        }

        for (int i = 0; i < platformsToRemove.size; ++i)
        {
            Building platform = platformsToRemove.get(i);
            removeBody(platform);
            platforms.removeValue(platform, true);
            platformPool.free(platform);
        }

        platformsToRemove.clear();
        pickupsToRemove.clear();

        for (int i = 0; i < pickups.size; ++i)
        {
            BonusItem pickup = pickups.get(i);

            if (pickup.getRight() < leftEdge - 10)
            {
                pickupsToRemove.add(pickup);
            }
        }

        for (int i = 0; i < pickupsToRemove.size; ++i)
        {
            BonusItem pickup = pickupsToRemove.get(i);
            removeBody(pickup);
            pickups.removeValue(pickup, true);
            pickupPool.free(pickup);
        }

        pickupsToRemove.clear();

        // removeEnemy takes the dog out of the dogs Array, so the loop walks it from the end.
        for (int i = dogs.size - 1; i >= 0; --i)
        {
            Dog dog = dogs.get(i);
            if (dog.getRight() < leftEdge - 10)
            {
                removeEnemy(dog);
            }
        }
    }

    /**
     * The order matters. topMargin needs scale first, the player and camera must exist before
     * spawnPlatforms reads player x, and windows and pools are allocated before the first
     * platforms are laid out.
     */
    public GameScreen()
    {
        topMargin = scale * getStageHeight();

        Group background = new Group();
        background.setTransform(false);
        // A nine-patch with 1-unit borders lets the sky region stretch to the full stage size.
        Image sky = new Image(new NinePatch(RaceGame.getRegion("sky"), 1, 1, 1, 1));
        sky.setSize(getStageWidth(), getStageHeight());
        background.addActor(sky);
        background.setSize(getStageWidth(), getStageHeight());
        addToBackStage(background, true, true);
        Image city = RaceGame.createImage("city");
        background.addActor(city);
        centerHorizontally(city);
        city.setY(108);
        Coin.removeTemplate(this);
        buildGrass();
        background.addActor(grassGroup);
        chargeBar = new GaugeBar();
        addToTopStage(chargeBar);
        centerActor(chargeBar);
        // Pools are filled up front: 7 platforms, 30 pickups, 3 dogs and 60 explosion pieces.
        Widgets.preallocate(7, platformPool);
        Widgets.preallocate(30, pickupPool);
        Widgets.preallocate(3, dogPool);
        Widgets.preallocate(60, explosionPool);
        // The death listener attached here drives the move to state 3 and the failed_screen scene.
        player = new Player(this);
        addBody(player);
        player.setX(100);
        player.setY(180);
        player.addListener(deathListener);
        cameraFollower.follow(player, 200, 0);
        // Prepares windows before spawnPlatforms calls layoutWindows on each fitted platform;
        // dispose clears them again.
        Building.preallocateWindows();
        spawnPlatforms();
        // Gems are loaded after the first batch is placed but before gemIcon is built.
        gems = RaceGame.gameData.getGems();
        scoreBoard = new DistanceLabel();
        addToTopStage(scoreBoard);
        // The HUD row sits 4 units plus topMargin below the stage top. The coin box follows the
        // score, the pause button hugs the right edge, and ammo and gem boxes are chained leftward
        // from it.
        scoreBoard.setPosition(15, getStageHeight() - scoreBoard.getHeight() - 4 - topMargin);
        coinIcon = new ScoreBox("coin_icon"
                , 110);
        addToTopStage(coinIcon);
        coinIcon.setPosition(scoreBoard.getRight() + 15, scoreBoard.getY());
        coinIcon.setValue(0);
        pauseButton = RaceGame.createImageButton("pause_btn"
                , "pause_btn_down");
        addToTopStage(pauseButton);
        pauseButton.setPosition(getStageWidth() - pauseButton.getWidth() - 15
                , scoreBoard.getY());
        pauseButton.addListener(new PauseClickListener(this));
        ammoIcon = new ScoreBox("bullet_icon"
                , 120);
        addToTopStage(ammoIcon);
        ammoIcon.setPosition(pauseButton.getX() - ammoIcon.getWidth() - 15
                , scoreBoard.getY());
        ammoIcon.setValue(0);
        gemIcon = new ScoreBox("gem"
                , 110);
        addToTopStage(gemIcon);
        gemIcon.setPosition(ammoIcon.getX() - gemIcon.getWidth() - 15
                , scoreBoard.getY());
        gemIcon.setValue(gems);
        updateHud();
        tickTimer = new TickTimer(this);
        reviveDialog = new ReviveDialog();
        reviveDialog.addListener(new ReviveDialogListener(this));
        pauseDialog = new PauseDialog();
        pauseDialog.addListener(new PauseDialogListener(this));
        float vPad = unitsToPixels(10);
        jumpButton = new ToggleButton("jump_btn"
                , "jump_btn_down", vPad);
        addToTopStage(jumpButton);
        jumpButton.setX(12);
        jumpButton.setY(12);
        duckButton = new ToggleButton("droop_btn"
                , "droop_btn_down", vPad);
        addToTopStage(duckButton);
        duckButton.setX(jumpButton.getRight() + 12);
        duckButton.setY(12);
        bulletButton = new ToggleButton("bullet_btn"
                , "bullet_btn_down", vPad);
        addToTopStage(bulletButton);
        bulletButton.setY(12);
        bulletButton.setX(getStageWidth() - bulletButton.getWidth() - 12);
    }

    public Player getPlayer()
    {
        return player;
    }

    /**
     * Gameplay runs only in state 1; in state 3 only the charge bar is hidden, and super.onUpdate
     * runs in every state.
     */
    @Override protected void onUpdate(float dt)
    {
        if (state == 1)
        {
            player.launch();

            // Keeps the camera from showing anything below y 0 or left of x 0.
            if (cameraFollower.getBottom() < 0)
            {
                cameraFollower.setBottom(0);
            }

            if (cameraFollower.getLeft() < 0)
            {
                cameraFollower.setLeft(0);
            }

            // A new batch is built once less than 500 units of laid platforms remain ahead of the
            // camera centre.
            if (spawnX - cameraFollower.camera.position.x < 500)
            {
                spawnPlatforms();
            }

            cleanupTimer -= dt;
            // cleanupOffscreen runs every 2 seconds rather than every frame.
            if (cleanupTimer < 0)
            {
                cleanupTimer = 2;
                cleanupOffscreen();
            }

            // Keyboard flags and on-screen buttons are merged, so either source triggers each
            // action.
            int jumpRequested = 0;
            int duckRequested = 0;
            int shootRequested = 0;
            jumpRequested = (jumpKeyHeld || jumpButton.isPressed()) ? 1 : 0;
            duckRequested = (duckHeld || duckButton.isPressed()) ? 1 : 0;
            shootRequested = (fireHeld || bulletButton.isPressed()) ? 1 : 0;

            // The shot test runs before the re-arm test, so one press fires once however many
            // frames it is held.
            if (shootRequested != 0 && fireReady)
            {
                fireReady = false;
                fireBullet();
            }

            if (!bulletButton.isPressed() && !fireHeld)
            {
                fireReady = true;
            }

            // Jumping charges while held and fires only on release, and only if some charge built
            // up.
            if (jumpRequested != 0)
            {
                chargeTime += dt;
            }
            else
            {
                if (chargeTime > 0)
                {
                    player.jump(chargeTime / chargeMax);
                }

                chargeTime = 0;
            }

            if (duckRequested != 0)
            {
                player.duck();
            }

            // The charge bar follows the player, 50 units above it, converted to screen
            // coordinates.
            if (jumpRequested != 0)
            {
                chargeBar.setVisible(true);
                chargeBar.setFill(chargeTime / chargeMax);
                chargeBar.setPosition(toScreenX(player.getX()), toScreenY(player.getY() + 50));
            }
            else
            {
                chargeBar.setVisible(false);
            }

            // Grass moves at half the camera's rightward displacement, giving a slower parallax
            // layer.
            if (cameraFollower.getDisplacement().x > 0)
            {
                grassGroup.moveBy(-cameraFollower.getDisplacement().x * 0.5f, 0);
                // The strip jumps back by one tile width only while that sum is still below 0,
                // which keeps the parallax looping.
                float grassX = grassGroup.getX() + grassWidth;
                if (grassX < 0)
                {
                    grassGroup.setX(grassX);
                }
            }

            // distance is refreshed twice a second, not every frame.
            distanceTimer -= dt;
            if (distanceTimer < 0)
            {
                distance = player.getX() * 0.01f;
                distanceTimer = 0.5f;
                scoreBoard.setValue((int)distance);
            }

            tickTimer.update(dt);
        }
        else if (state == 3)
        {
            chargeBar.setVisible(false);
        }

        super.onUpdate(dt);
    }

    /**
     * failed_screen is the scene that DeathListener schedules one second after death.
     */
    @Override protected void onSceneLoad(String sceneName)
    {
        if (sceneName.equals("failed_screen"))
        {
            showResults();
        }
    }

    /**
     * Pairs involving the player go to onTouch first, so the bullet-and-enemy branches only see
     * pairs without the player.
     */
    @Override protected void onCollide(Entity entity1, Entity entity2, float collisionAngle)
    {
        if (entity1 == player)
        {
            onTouch(entity2);
        }
        else if (entity2 == player)
        {
            onTouch(entity1);
        }
        else if (entity1 instanceof Bullet && entity2 instanceof Enemy)
        {
            // A bullet touching an already dead enemy is left as it is and keeps flying.
            if (!(((Enemy)entity2).isDead()))
            {
                ((Enemy)entity2).hit((Bullet)entity1);
                removeBullet((Bullet)entity1, true);
                spawnPuff(entity1.getX(), entity1.getY());
                RaceGame.sound.playSound("hit2.ogg");
            }
        }
        else if (entity2 instanceof Bullet && entity1 instanceof Enemy)
        {
            if (!((Enemy)entity1).isDead())
            {
                ((Enemy)entity1).hit((Bullet)entity2);
                removeBullet((Bullet)entity2, true);
                spawnPuff(entity2.getX(), entity2.getY());
                RaceGame.sound.playSound("hit2.ogg");
            }
        }
    }

    /**
     * The isHit flag does not change what happens here; the bullet is always deactivated and
     * pooled.
     */
    public void removeBullet(Bullet bullet, boolean isHit)
    {
        deactivateBody(bullet);
        bulletPool.free(bullet);
    }

    public void removeBomb(EnemyBullet bomb, boolean isPlayerHit)
    {
        deactivateBody(bomb);
        bombPool.free(bomb);
    }

    /**
     * Puffs and labels are plain actors, so they are removed with removeActor rather than
     * deactivateBody.
     */
    public void removePuff(Splat puff)
    {
        removeActor(puff);
        puffPool.free(puff);
    }

    public void removeLabel(FloatingText label)
    {
        removeActor(label);
        labelPool.free(label);
    }

    public void removeExplosion(Crate explosion)
    {
        deactivateBody(explosion);
        explosionPool.free(explosion);
    }

    /**
     * Adds the enemy to parentGroup only, with no addBody call or enemyListener.
     */
    public void attachEnemy(Enemy enemy)
    {
        parentGroup.addActor(enemy);
    }

    /**
     * The pickup is always consumed, pooled and followed by an explosion; its reward is skipped
     * while the player is hurt.
     */
    public void collectPickup(BonusItem pickup)
    {
        removeBody(pickup);
        if (!player.isHurt())
        {
            if (pickup.getBonusType() == BonusItem.coinBonusType)
            {
                tickTimer.addCount(10);
            }
            else if (pickup.getBonusType() == BonusItem.ammoBonusType)
            {
                ammo += 10;
                updateHud();
                spawnLabel("10", toScreenX(pickup.getX()), toScreenY(pickup.getTop()), 2);
            }
            else if (pickup.getBonusType() == BonusItem.invincibleBonusType)
            {
                player.activateInvincibility();
                // The invincible track loops; dispose stops it.
                RaceGame.sound.playMusic("invincible.ogg", true);
            }
            else if (pickup.getBonusType() == BonusItem.gemBonusType)
            {
                gems++;
                spawnLabel(" 1", toScreenX(pickup.getX()), toScreenY(pickup.getTop()), 1);
                updateHud();
            }
        }

        pickups.removeValue(pickup, true);
        pickupPool.free(pickup);
        spawnExplosion(pickup.getX(), pickup.getY());
        RaceGame.sound.playSound("hit2.ogg");
    }

    /**
     * Runs on each coin pickup. A wrap of collectedCoins modulo an interval is a milestone, e.g.
     * with ammoInterval 10, going from tick 9 to 10 wraps 9 to 0 and awards 10 ammo.
     */
    public void awardTick()
    {
        boolean dueGem = false;
        boolean dueAmmo = false;
        // Remainders are taken before the increment, so a milestone shows up as the remainder
        // wrapping to a smaller value.
        int tick = collectedCoins % ammoInterval;
        int gemStep = gemInterval;
        if (gems > 5)
        {
            // The gem milestone step grows with the gems held: 25, then 37 above 5 gems, then
            // 50 above 10. The check after the increment wraps the same step.
            gemStep *= 1.5;
        }

        if (gems > 10)
        {
            gemStep = gemInterval * 2;
        }

        // Example: with 7 gems the step is 37; at collectedCoins 36 gemTick is 36, and after the
        // increment 37 % 37 = 0 < 36 awards a gem.
        int gemTick = collectedCoins % gemStep;
        collectedCoins = collectedCoins + 1;

        if (collectedCoins % ammoInterval < tick)
        {
            dueAmmo = true;
            ammo += 10;
            spawnLabel("10", toScreenX(player.getX()), toScreenY(player.getTop()), 2);
        }

        if (collectedCoins % gemStep < gemTick)
        {
            dueGem = true;
            gems++;
            spawnLabel("1", toScreenX(player.getX()), toScreenY(player.getTop()), 1);
        }

        // The bonus sound replaces the coin sound whenever ammo or a gem was awarded.
        if (dueGem || dueAmmo)
        {
            RaceGame.sound.playSound("bonus.ogg");
        }
        else
        {
            RaceGame.sound.playSound("coin.ogg");
        }

        updateHud();
    }

    /**
     * Clears the window pool filled in the constructor and stops any looping invincible track
     * before the base cleanup.
     */
    @Override public void dispose()
    {
        Building.clearWindowPool();
        RaceGame.sound.stopMusic("invincible.ogg");
        super.dispose();
    }

    /**
     * A, S and L set the held flags read by onUpdate.
     */
    @Override public boolean keyDown(int keycode)
    {
        if (keycode == Input.Keys.A)
        {
            jumpKeyHeld = true;
        }

        if (keycode == Input.Keys.S)
        {
            duckHeld = true;
        }

        if (keycode == Input.Keys.L)
        {
            fireHeld = true;
        }

        // Escape and Back pause with the dialog only while playing.
        if ((keycode == Input.Keys.ESCAPE || keycode == Input.Keys.BACK) && state == 1)
        {
            pauseGame();
        }
        return super.keyDown(keycode);
    }

    /**
     * Set by keyDown and cleared by keyUp; onUpdate ORs them with the on-screen buttons.
     */
    private boolean jumpKeyHeld;
    private boolean duckHeld;
    private boolean fireHeld;

    @Override public boolean keyUp(int keycode)
    {
        if (keycode == Input.Keys.A)
        {
            jumpKeyHeld = false;
        }

        if (keycode == Input.Keys.S)
        {
            duckHeld = false;
        }

        // Releasing L also re-arms fireReady, matching the button release check in onUpdate.
        if (keycode == Input.Keys.L)
        {
            fireHeld = false;
            fireReady = true;
        }

        // P toggles: while playing it pauses without the dialog, and in any other state it
        // resumes.
        if (keycode == Input.Keys.P)
        {
            if (state == 1)
            {
                showPauseMenu(false);
            }
            else
            {
                resumeGame();
            }
        }
        return super.keyUp(keycode);
    }

    /**
     * Pauses with the dialog only while playing; in state 2 or 3 nothing changes.
     */
    @Override public void pause()
    {
        if (state == 1)
        {
            pauseGame();
        }
    }

    /**
     * Filled in the constructor; chargeBar shows the jump charge fraction during onUpdate.
     */
    private GaugeBar chargeBar;
    private DistanceLabel scoreBoard;
    private TickTimer tickTimer;
    private ScoreBox coinIcon;
    private ImageButton pauseButton;
    private ScoreBox ammoIcon;
    private ScoreBox gemIcon;
    private PauseDialog pauseDialog;
    private ReviveDialog reviveDialog;
    private ToggleButton jumpButton;
    private ToggleButton duckButton;
    private ToggleButton bulletButton;

    /**
     * Package-private so DeathListener can read its position and clear the camera follow.
     */
    Player player;
}
