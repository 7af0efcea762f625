/*
 * Stand-in for the kiosk's camera device, which cannot be had here: Robolectric's camera with the
 * four-argument takePicture answered. The JPEG callback gets a 1920x1080 JPEG of a plain picture
 * (stubs/camera/photo.jpg). Registered with @Config(shadows = CameraStandIn.class).
 */
package standin;

import android.hardware.Camera;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

@Implements(Camera.class)
public class CameraStandIn extends ShadowCamera {
    public static final File PHOTO = new File("stubs/camera/photo.jpg");

    @RealObject
    private Camera camera;

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                               Camera.PictureCallback postview, Camera.PictureCallback jpeg) {
        if (shutter != null) {
            shutter.onShutter();
        }
        try {
            jpeg.onPictureTaken(Files.readAllBytes(PHOTO.toPath()), camera);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
