/*
 * Loads images from the application's resources and scales them to the screen against a 176 by 220
 * reference size. loadImage reads a resource to its end and swaps a length-dependent number of
 * bytes at its start and end in mirror order before decoding. loadScaledImage builds on loadImage
 * and resamples the pixels by nearest-neighbour picking. setScreenSize must run first, because it
 * stores the size that both scaling paths read.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class ImageLoader {
    public static Class ownerClass;
    private static float scaleX;
    private static float scaleY;
    private static int screenWidth;
    private static int screenHeight;

    /**
     * Example: a 240 by 320 screen gives scaleX 240/176, about 1.364, so scaleWidth(100) returns
     * 136 after truncation.
     */
    public static final void setScreenSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
        scaleX = (float)screenWidth / 176.0F;
        scaleY = (float)screenHeight / 220.0F;
    }

    public static final int scaleWidth(int width) {
        return (int)(scaleX * (float)width);
    }

    public static final int scaleHeight(int height) {
        return (int)(scaleY * (float)height);
    }

    public static final Image loadScaledImage(String file) {
        Image image = null;

        try {
            image = loadImage(file);
            // The factors are recomputed from the screen size with the same values as scaleX and
            // scaleY. If a later step throws, image still holds loadImage's unscaled result, and
            // that is returned.
            float factorX = (float) screenWidth / 176.0F;
            float factorY = (float) screenHeight / 220.0F;
            int width = image.getWidth();
            int height = image.getHeight();
            int[] pixels = new int[width * height];
            int[] scaledPixels = new int[(int)((float)width * factorX) * (int)((float)height * factorY)];
            image.getRGB(pixels, 0, width, 0, 0, width, height);
            image = Image.createRGBImage(resample(pixels, scaledPixels, width, (int)((float)width * factorX)), (int)((float)width * factorX), (int)((float)height * factorY), true);
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return image;
    }

    /**
     * For each target pixel the source coordinate is found with integer division, so Math.floor
     * receives an already truncated int. Example: oldWidth 10 and newWidth 5 map target column 4
     * to 4*9/4 = 9. The divisors newWidth-1 and newHeight-1 require both new sizes to be at least
     * 2.
     */
    public static final int[] resample(int[] oldPixels, int[] newPixels, int oldWidth, int newWidth) {
        int oldHeight = oldPixels.length / oldWidth;
        int newHeight = newPixels.length / newWidth;
        for (int i = 0; i < newWidth; ++i) {
            for (int y = 0; y < newHeight; ++y) {
                int thisOldX = (int)Math.floor(i * (oldWidth - 1) / (newWidth - 1));
                int thisOldY = (int)Math.floor(y * (oldHeight - 1) / (newHeight - 1));
                newPixels[i + y * newWidth] = oldPixels[thisOldX + thisOldY * oldWidth];
            }
        }
        return newPixels;
    }

    public static final Image loadImage(String file) {
        Image image = null;

        try {
            // The stream is opened through java.lang.Class, which is cached in ownerClass after
            // the first call. A path beginning with / is therefore resolved from the resource
            // root.
            InputStream input = (ownerClass == null ? (ownerClass = loadClass("java.lang.Class")) : ownerClass).getResourceAsStream(file);
            DataInputStream stream = new DataInputStream(input);
            // The resource is read to its end: available() and a single read may give fewer bytes.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] chunk = new byte[1024];
            for (int n = stream.read(chunk); n != -1; n = stream.read(chunk)) {
                bytes.write(chunk, 0, n);
            }
            int length = bytes.size();
            byte[] data = bytes.toByteArray();
            stream.close();
            // Anzahl der am Anfang und Ende vertauschten Bytes
            int swapCount;
            // Example: a 150-byte resource gives swapCount 50 + 150 % 20 = 60, so bytes 0 to 59
            // trade places with bytes 149 down to 90.
            if (length < 100) {
                swapCount = 10+(length % 10);
            } else if (length < 200) {
                swapCount = 50+(length % 20);
            } else if (length < 300) {
                swapCount = 80+(length % 20);
            } else {
                swapCount = 100+(length % 50);
            }

            for (int i = 0; i < swapCount; ++i) {
                byte tmp = data[i];
                data[i] = data[length - i - 1];
                data[length - i - 1] = tmp;
            }

            image = Image.createImage(data,0,length);
            System.gc();
        } catch (Exception e) {
            // Any failure, including a missing resource, prints this message and returns null.
            System.out.println(new StringBuffer().append("Image ").append(file).append(" ist nicht verschlüsselt!").toString());
        }

        return image;
    }

    public static final Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
