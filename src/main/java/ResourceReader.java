/*
 * Reads a resource from the jar into a byte array, swaps bytes between its two ends, and returns
 * either the bytes or an image built from them. loadImage and loadBytes take the same steps, and
 * loaderClass is filled with java.lang.Class on first use and then reused to resolve paths. Any
 * Exception is caught and logged, so a failed image load returns null.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class ResourceReader {

	public static Class loaderClass;
	
	public static final Image loadImage(String path) {
		
		Image image = null;
		byte imageBuffer[];
		int offset;
	        
		try { 
		    	
	    	// getResourceAsStream on java.lang.Class resolves a path starting with "/" from the
	    	// jar root; a missing resource gives a null stream, which throws at the first read and
	    	// lands in the catch.
	    	InputStream stream = (loaderClass == null ? ( loaderClass = classForName("java.lang.Class")) : loaderClass).getResourceAsStream(path);	    	
	    	
	    	DataInputStream inputStream = new DataInputStream(stream);
	        // The resource is read to its end: available() and a single read may give fewer bytes.
	        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	        byte[] chunk = new byte[1024];
	        for (int n = inputStream.read(chunk); n != -1; n = inputStream.read(chunk)) {
	            bytes.write(chunk, 0, n);
	        }
	        imageBuffer = bytes.toByteArray();
	        inputStream.close();
		    
	    	// The swap width grows with size: 150 bytes give 50 + 150 % 20 = 60, 250 bytes give 80
	    	// + 10 = 90, and 1000 bytes give 100 + 0 = 100.
	    	if (imageBuffer.length < 100) {
	    		offset = 10 + imageBuffer.length % 10;
	    	} else if (imageBuffer.length < 200) {
	    		offset = 50 + imageBuffer.length % 20;
	    	} else if (imageBuffer.length < 300) {
	    		offset = 80 + imageBuffer.length % 20;
	    	} else {
	    		offset = 100 + imageBuffer.length % 50;
	    	}
	    	
    		// Byte i trades places with its mirror counted from the end; this step is its own
    		// inverse, so running it twice restores the buffer.
    		for(int i=0;i<offset;i++) {
    			byte temp = imageBuffer[i];
    			imageBuffer[i] = imageBuffer[imageBuffer.length-i-1];
    			imageBuffer[imageBuffer.length-i-1] = temp;
    		}	    
	    	
	    	image = Image.createImage(imageBuffer, 0, imageBuffer.length);
            System.gc();
    	    
		} catch(Exception e) {
			System.out.println("Image " + path + " ist nicht verschlüsselt!");
        }
        
        return image;
	}
	
	public static final byte[] loadBytes(String path) {
		
		byte imageBuffer[] = null;
		int offset;
        
		try { 
		    	
	    	InputStream stream = (loaderClass == null ? ( loaderClass = classForName("java.lang.Class")) : loaderClass).getResourceAsStream(path);	    	
	    	
	    	DataInputStream inputStream = new DataInputStream(stream);
	        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	        byte[] chunk = new byte[1024];
	        for (int n = inputStream.read(chunk); n != -1; n = inputStream.read(chunk)) {
	            bytes.write(chunk, 0, n);
	        }
	        imageBuffer = bytes.toByteArray();
	        inputStream.close();
		    
	    	// Same width rule as loadImage; both methods must agree for a resource to read the
	    	// same either way.
	    	if (imageBuffer.length < 100) {
	    		offset = 10 + imageBuffer.length % 10;
	    	} else if (imageBuffer.length < 200) {
	    		offset = 50 + imageBuffer.length % 20;
	    	} else if (imageBuffer.length < 300) {
	    		offset = 80 + imageBuffer.length % 20;
	    	} else {
	    		offset = 100 + imageBuffer.length % 50;
	    	}
	    	
    		for(int i=0;i<offset;i++) {
    			byte temp = imageBuffer[i];
    			imageBuffer[i] = imageBuffer[imageBuffer.length-i-1];
    			imageBuffer[imageBuffer.length-i-1] = temp;
    		}
    	    
		} catch(Exception e) {
			System.out.println("Image " + path + " ist nicht verschlüsselt!");
        }
        
        return imageBuffer;
	}
	
    public static final Class classForName(String fullname) {
    	try {
    		return Class.forName(fullname);
    	} catch(ClassNotFoundException e) {
    		// A missing class is rethrown as an Error, which the catch (Exception) blocks above do
    		// not intercept.
    		throw new NoClassDefFoundError(e.getMessage());
    	}
    }
	
}
