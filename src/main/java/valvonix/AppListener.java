/*
 * The libGDX application listener and input processor. create starts IosStartup on a thread and,
 * once it is ready, the web-asset boot download (and reads the web part's server list), then
 * shows the login screen; render runs one frame (received messages, counters, keys, the current
 * screen, the delayed update check); input goes to the current screen and KeyInput.
 */
package valvonix;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.GL20;
import com.listener.SDKListener;

import java.nio.charset.StandardCharsets;
import java.util.Vector;

public class AppListener implements ApplicationListener, InputProcessor {
    private static AppListener instance;

    // HUD safe-area and left screen offsets (none on desktop).
    public int hudOffset;
    public int offsetX;
    // Frames left before a requested update check starts: timer for needCheck, checkDelay for forceCheck.
    public int timer;
    public int checkDelay;
    // The platform SDK; there is none on desktop.
    public SDKListener listener;
    public Graphics graphics;
    public IosStartup startup;
    // 0 starting, 1 web-asset boot download, 2 screens running.
    public int stage;

    public static AppListener gI() {
        if (instance == null) {
            instance = new AppListener();
        }
        return instance;
    }

    @Override
    public void create() {
        DataCenter data = DataCenter.gI();
        data.zoomLevel = 1;
        data.widthScreen = Gdx.graphics.getWidth();
        data.heightScreen = Gdx.graphics.getHeight();
        this.graphics = new Graphics();
        // Fonts first (on the GL thread), so the startup status shows from the first frame.
        mFont.init();
        Gdx.input.setInputProcessor(this);
        this.startup = new IosStartup();
        Thread t = new Thread(this.startup, "startup");
        t.setDaemon(true);
        t.start();
    }

    // Called once the startup data is ready and the boot assets (if any) are in place.
    public void showLogin() {
        this.stage = 2;
        DataCenter.gI().setScreen(LoginPCScreen.getScreenLogin());
    }

    @Override
    public void render() {
        IosHangTrace.beat();
        IosAssetQueue.drain();
        Session.gI().dispatch();
        DataCenter data = DataCenter.gI();
        data.tick++;
        data.gameTick++;
        data.frameCount++;
        Gdx.gl.glClearColor(0.07f, 0.08f, 0.1f, 1f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        if (this.stage == 0 && this.startup.ready) {
            fetchServerList();
            if (WebAssets.enabled()) {
                this.stage = 1;
                WebAssets.bootstrap(new Runnable() {
                    @Override
                    public void run() {
                        showLogin();
                    }
                });
            } else {
                showLogin();
            }
        }
        this.graphics.begin();
        if (this.stage < 2 || data.currentScreen == null) {
            paintStatus(this.graphics);
        } else {
            updateCheck();
            KeyInput.beginFrame();
            data.currentScreen.updateAll();
            KeyInput.endFrame();
            data.currentScreen.paintAll(this.graphics);
        }
        this.graphics.end();
    }

    // The startup status, or the boot download's progress, centred on a blank screen.
    private void paintStatus(Graphics g) {
        String text;
        String detail = "";
        if (this.stage == 0) {
            text = this.startup.status;
            if (this.startup.failure != null) {
                detail = String.valueOf(this.startup.failure.getMessage());
            }
        } else {
            text = "Đang tải dữ liệu " + WebAssets.bootDone + "/" + WebAssets.bootTotal;
            detail = WebAssets.bootError;
        }
        int x = DataCenter.gI().widthScreen / 2;
        int y = DataCenter.gI().heightScreen / 2;
        mFont.drawBorderString(mFont.largeFont, g, text, x, y - 10, 2, -1, -16777216);
        if (detail != null && detail.length() > 0) {
            mFont.drawBorderString(mFont.largeFont, g, detail, x, y + 14, 2, -65536, -16777216);
        }
    }

    // Counts down the listener delay of a requested update check, then starts it.
    private void updateCheck() {
        if (CheckVersionScreen.forceCheck) {
            if (this.checkDelay > 0) {
                this.checkDelay--;
                return;
            }
        } else if (CheckVersionScreen.needCheck) {
            if (this.timer > 0) {
                this.timer--;
                return;
            }
        } else {
            return;
        }
        CheckVersionScreen.startCheck();
    }

    // Reads the web part's server list on a thread; installServerList runs on the render thread.
    private void fetchServerList() {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] bytes = AssetHttp.download(NetworkConfig.website() + "server-list.txt", 1, 4000);
                if (bytes != null) {
                    final String list = new String(bytes, StandardCharsets.UTF_8);
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            installServerList(list);
                        }
                    });
                }
            }
        }, "server-list");
        t.setDaemon(true);
        t.start();
    }

    /**
     * Installs a received server list ("id = group" then "name = id:host:port:portCheck" lines)
     * after NetworkConfig.validServerList; only the entries it points at the configured endpoint
     * (id 100) are kept. A list without one keeps the installed server.
     */
    static boolean installServerList(String list) {
        ArrayServer group = new ArrayServer();
        group.nameServers = "";
        Vector servers = new Vector();
        for (String line : NetworkConfig.validServerList(list).split("\r\n")) {
            int eq = line.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String[] f = line.substring(eq + 1).trim().split(":");
            if (line.substring(0, eq).trim().equals("id")) {
                group.nameServers = line.substring(eq + 1).trim();
            } else if (f.length == 4 && f[0].equals("100")) {
                try {
                    Server server = new Server();
                    server.array = group;
                    server.name = line.substring(0, eq).trim();
                    server.id = 100;
                    server.ip = f[1];
                    server.port = (short) Integer.parseInt(f[2]);
                    server.portCheck = Integer.parseInt(f[3]);
                    server.version1 = 81;
                    server.version2 = 131;
                    servers.addElement(server);
                } catch (NumberFormatException ignored) {
                }
            }
        }
        if (servers.isEmpty()) {
            return false;
        }
        group.servers = new Server[servers.size()];
        servers.copyInto(group.servers);
        DataCenter.gI().arrayServers = new ArrayServer[] { group };
        DataCenter.gI().setServer(group.servers[0]);
        return true;
    }

    @Override
    public void resize(int width, int height) {
        DataCenter.gI().widthScreen = width;
        DataCenter.gI().heightScreen = height;
        if (this.graphics != null) {
            this.graphics.resize(width, height);
        }
    }

    @Override
    public void pause() {
        IosHangTrace.pause();
    }

    @Override
    public void resume() {
    }

    @Override
    public void dispose() {
        Session.gI().disconnect();
    }

    public void exit() {
        Session.gI().disconnect();
        Gdx.app.exit();
    }

    // Logout: closes the session; the caller shows the login screen.
    public void disconnect() {
        Session.gI().disconnect();
    }

    // A failed or dropped connection: back to the login screen with the reason.
    public void onConnectionLost(String reason) {
        Session.gI().disconnect();
        DataCenter data = DataCenter.gI();
        if (!(data.currentScreen instanceof ScreenLogin)) {
            data.setScreen(LoginPCScreen.getScreenLogin());
        }
        data.currentScreen.showMessage(reason, -65536);
    }

    private MainScreen screen() {
        return this.stage == 2 ? DataCenter.gI().currentScreen : null;
    }

    @Override
    public boolean touchDown(int x, int y, int pointer, int button) {
        MainScreen s = screen();
        if (s != null && pointer == 0) {
            s.pointerPressed(x, y);
        }
        return true;
    }

    @Override
    public boolean touchDragged(int x, int y, int pointer) {
        MainScreen s = screen();
        if (s != null && pointer == 0) {
            s.pointerDragged(x, y);
        }
        return true;
    }

    @Override
    public boolean touchUp(int x, int y, int pointer, int button) {
        MainScreen s = screen();
        if (s != null && pointer == 0) {
            s.pointerReleased(x, y);
        }
        return true;
    }

    @Override
    public boolean touchCancelled(int x, int y, int pointer, int button) {
        return touchUp(x, y, pointer, button);
    }

    @Override
    public boolean keyDown(int key) {
        // Escape is the back key: it closes the top dialog, as dialogs without a close button need.
        MainScreen screen = DataCenter.gI().currentScreen;
        if (key == Input.Keys.ESCAPE && screen != null && screen.currentDialog() != null)
            screen.currentDialog().close();
        KeyInput.keyDown(key, Gdx.input.isKeyPressed(Input.Keys.CONTROL_LEFT)
                || Gdx.input.isKeyPressed(Input.Keys.CONTROL_RIGHT));
        return true;
    }

    @Override
    public boolean keyUp(int key) {
        return false;
    }

    @Override
    public boolean keyTyped(char c) {
        KeyInput.keyTyped(c);
        return true;
    }

    @Override
    public boolean mouseMoved(int x, int y) {
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }
}
