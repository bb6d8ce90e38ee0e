package com.ximalaya.ting.android.server;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.imageio.ImageIO;

/**
 * Stands in for the platform's image, audio and download hosts: covers, sounds and update
 * packages are made from their ids when asked for, so nothing binary is kept.
 */
class Media {

    static final int SAMPLE_RATE = 8000;

    static {
        System.setProperty("java.awt.headless", "true");
    }

    /** A solid 96x96 PNG whose colour follows the id. */
    static byte[] cover(String id) throws IOException {
        int rgb = Color.HSBtoRGB((id.hashCode() & 0xff) / 255f, 0.45f, 0.8f);
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 96; y++) {
            for (int x = 0; x < 96; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    static int wavSize(int seconds) {
        return 44 + seconds * SAMPLE_RATE * 2;
    }

    /** A 16-bit mono 8 kHz WAV of a tone lasting the given seconds; the pitch follows the id. */
    static byte[] wav(long id, int seconds) {
        int samples = seconds * SAMPLE_RATE;
        ByteBuffer b = ByteBuffer.allocate(wavSize(seconds)).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVE".getBytes());
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes()).putInt(samples * 2);
        double hz = 330 + (id % 7) * 55;
        for (int i = 0; i < samples; i++) {
            b.putShort((short) (6000 * Math.sin(2 * Math.PI * hz * i / SAMPLE_RATE)));
        }
        return b.array();
    }

    /** Stand-in bytes of an update package. */
    static byte[] apk(String versionCode) {
        byte[] bytes = new byte[64 * 1024];
        byte[] mark = ("update package " + versionCode + "\n").getBytes();
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = mark[i % mark.length];
        }
        return bytes;
    }
}
