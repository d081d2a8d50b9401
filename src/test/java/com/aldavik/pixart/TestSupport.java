package com.aldavik.pixart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;
import java.util.function.IntConsumer;
import java.util.function.Supplier;

/** What the tests share: waiting for work on other threads, clicking a list row, a photo file, a slow image server, the premium flag. */
public final class TestSupport {
    /** Runs the main looper until work done on other threads (server replies, image loads) has arrived. */
    public static void waitUntil(BooleanSupplier done) {
        waitUntil(1000, 0, done);
    }

    /** As above, at most {@code rounds} times, moving the looper's clock on {@code stepMs} each time. */
    public static void waitUntil(int rounds, long stepMs, BooleanSupplier done) {
        boolean met = done.getAsBoolean(); // asked once a round: a condition may take what it finds
        for (int i = 0; i < rounds && !met; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            met = done.getAsBoolean();
        }
        assertTrue(met);
    }

    /** Scrolls to a row and clicks it, running the main looper for {@code idleMs} after each. */
    public static void clickItem(RecyclerView list, int position, long idleMs) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(idleMs));
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(idleMs));
    }

    /** A w x h photo of one colour, as a PNG in the cache dir. */
    public static File writePng(String name, int w, int h, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return writePng(name, bitmap);
    }

    public static File writePng(String name, Bitmap bitmap) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return file;
    }

    /** A loopback server whose /SIZE/MS answers with a SIZE x SIZE PNG, MS milliseconds late; its base URL. */
    public static String slowPngServer() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            String[] path = exchange.getRequestURI().getPath().split("/");
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            Bitmap.createBitmap(Integer.parseInt(path[1]), Integer.parseInt(path[1]), Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.PNG, 100, png);
            try {
                Thread.sleep(Long.parseLong(path[2]));
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Binds a holder to position 0, whose image comes late, then to 1, whose image comes at once: the second stays. */
    public static void assertRebindKeepsTheSecondImage(IntConsumer bind, Supplier<ImageView> image) {
        bind.accept(0);
        bind.accept(1);
        waitUntil(() -> image.get().getDrawable() != null);
        long end = System.currentTimeMillis() + 1200; // the late image has come by then
        waitUntil(() -> System.currentTimeMillis() > end);
        assertEquals(8, ((BitmapDrawable) image.get().getDrawable()).getBitmap().getWidth());
    }

    /** What a purchase leaves behind (or its absence) in the app's preferences. */
    public static void setPremium(boolean premium) {
        RuntimeEnvironment.getApplication().getSharedPreferences("PixArtPref", 0).edit().putBoolean("is_premium", premium).commit();
    }
}
