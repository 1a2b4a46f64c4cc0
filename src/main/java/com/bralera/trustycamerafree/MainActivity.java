package com.bralera.trustycamerafree;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.framgia.android.emulator.EmulatorDetector;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.ExecutionException;

import org.apache.commons.net.ntp.NTPUDPClient;
import org.apache.commons.net.ntp.TimeInfo;
import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.CameraBridgeViewBase;
import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.OpenCVLoader;
import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfInt;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

public class MainActivity extends AppCompatActivity implements CameraBridgeViewBase.CvCameraViewListener2
{
    /**
     * Loads the bundled OpenCV native libraries when the class is initialised, before any instance
     * creates the Mat fields below; a failure is only logged here, and onResume tries again,
     * falling back to the asynchronous loader.
     */
    static
    {
        if (!OpenCVLoader.initDebug())
        {
            Log.e("MainActivity", "  OpenCVLoader.initDebug(), not working.");
        }
        else
        {
            Log.d("MainActivity", "  OpenCVLoader.initDebug(), working.");
        }
    }

    /**
     * Labels for the strength spinner, indexed by position; strengthSpinnerListener maps positions
     * 0 to 3 onto encodeStrength 2 to 5, so more coefficients per block are marked the further
     * down the list the choice is.
     */
    private static final String[] strengthLabels = new String[]
        {
            "Very high",
            "High",
            "Medium",
            "Fair"
        };
    /**
     * Numeric seed built from the UTF-8 bytes of password. The tasks pass longValue(), which keeps
     * only the low 64 bits, so only the last eight bytes of the password affect the bit pattern.
     * Example: "0402secret" seeds from the bytes of "02secret".
     */
    BigInteger passwordKey;
    public ActionBarDrawerToggle drawerToggle;
    /**
     * Last bitmap handed to showBitmap, kept at full size; the image tap listener re-encodes it to
     * a temporary JPEG for an external viewer, and while it is null a tap on the image does
     * nothing.
     */
    Bitmap loadedBitmap = null;
    Bitmap processedBitmap = null;
    int openCvStatus;
    private int orientation;
    /**
     * Copy of orientation frozen at the moment the preview is tapped; showBitmap reads it to
     * choose between a 270 and a 90 degree turn for wide pictures.
     */
    int rotation;
    /**
     * Number of DCT coefficients marked per 8x8 block, kept between 2 and 5 by the spinner and the
     * decode parser; it selects how many entries of the zig-zag table embed and extract walk, and
     * the fourth character of a full password carries it to the decoder.
     */
    int encodeStrength = 2;
    private OrientationEventListener orientationListener;
    /**
     * Returns +1 for zero as well as for positive input; embed relies on this to pick a direction
     * when a coefficient already sits exactly on an even step.
     */
    double sign(double x)
    {
        if (x >= 0.0)
        {
            return 1.0;
        }
        else
        {
            return -1.0;
        }
    }
    ImageButton topToggleButton, midToggleButton, bottomToggleButton;
    ImageButton topFirstButton, topSecondButton;
    Button topFirstTextButton, topSecondTextButton, aboutButton, helpButton, rateButton;
    ImageButton midFirstButton, midSecondButton;
    ImageButton bottomFirstButton, bottomSecondButton;
    ImageButton topFirstIconButton, topSecondIconButton;
    ImageView imageView;
    SeekBar strengthSeekBar, qualitySeekBar;
    TextView strengthText, qualityText;
    EditText passwordEdit;
    int mode = 1;
    int emulatorCheck = 1;
    /**
     * When the asynchronous OpenCV load started in onResume succeeds, the camera preview is
     * enabled; every other status goes to the base callback's default handling.
     */
    BaseLoaderCallback loaderCallback = new BaseLoaderCallback(this)
    {
        @Override
        public void onManagerConnected(int status)
        {
            switch (status)
            {
                case LoaderCallbackInterface.SUCCESS:
                    cameraView.enableView();
                    break;
                default:
                    super.onManagerConnected(status);
                    break;
            }
        }
    };
    /**
     * Latest preview frame, written by onCameraFrame on the camera thread and read by the preview
     * tap listener on the UI thread.
     */
    Mat currentFrame;
    CameraBridgeViewBase cameraView;
    boolean frameCaptured;
    /**
     * Both animations are single instances shared by every button pair, so their
     * started-but-not-ended state serves as a lock in the three toggle methods: no new toggle
     * starts while any pair is still animating.
     */
    ScaleAnimation showAnimation = new ScaleAnimation(
            0.0f, 0.0f, 1.0f, 1.0f);
    ScaleAnimation hideAnimation = new ScaleAnimation(
            0.0f, 0.0f, 1.0f, 1.0f);
    /**
     * Milliseconds used both as the animation length and as the postDelayed delay before hidden
     * buttons are made invisible, so the visibility change lands after the animation has played.
     */
    int animationDuration = 300;
    /**
     * Storage paths are built once, at construction, from the external storage root;
     * startEmbedding writes its results under securedImagesDir, whose doubled slashes resolve like
     * single ones in file paths. password holds the current secret and starts as the default
     * literal, which is restored whenever password mode is switched off.
     */
    String picturesDir = Environment.getExternalStorageDirectory() + "/Pictures/",
            secureCameraDir = picturesDir + "SecureCamera",
            securedImagesDir = Environment.getExternalStorageDirectory() + "//Pictures//SecureCamera//SecuredImages//",
            password = "/%:+=)-_@#$&!?\u00bf\u00a1$&";
    /**
     * image is the working photo, held in three-channel BGR order while imageState is 0; mask
     * receives the combined tamper map, one cell per 8x8 block, after each check.
     */
    Mat image = new Mat(), scratchA = new Mat(), scratchB = new Mat(), mask = new Mat();
    Integer imageState = 1; // 1 = no image ready, 0 = image ready for processing
    /**
     * Time text from NtpTimeTask; encodeListener draws it onto the photo, and the capture paths
     * start encoding only from the time task's success branch, so it is set before the draw.
     */
    String ntpTime;
    /**
     * Set true by the extraction thread when at least one block is flagged, whatever its name
     * says; the result message reports the image as authentic only while it is false.
     */
    boolean authentic = false;
    /**
     * Flagged block count and total block count from the last check; fewer flagged blocks than 90
     * percent of the total leads to red marking, more leads to a separate message without marking.
     */
    int tamperCount = 0;
    int maskPixelCount;
    private Switch switchOne, passwordModeSwitch, resizeSwitch;
    private Spinner strengthSpinner;
    private BottomSheetBehavior bottomSheet;
    private DrawerLayout drawerLayout;
    /**
     * Each of the three toggle buttons opens its own pair of action buttons and closes the other
     * pairs; the animation lock and the delayed hiding live in the toggle methods.
     */
    private View.OnClickListener topToggleListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            toggleTopButtons();
        }
    };
    private View.OnClickListener midToggleListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            toggleMidButtons();
        }
    };
    private View.OnClickListener bottomToggleListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            toggleBottomButtons();
        }
    };
    /**
     * Opens the live camera only when both storage write and camera permission are held; otherwise
     * it asks for write access first (request 125), and that result handler asks for the camera
     * afterwards if it is still missing.
     */
    private View.OnClickListener captureListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if ((ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                    && (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED))
            {
                startCamera();
            }
            else
            {
                requestPermission(1);
            }
        }
    };
    /**
     * Opens the gallery picker when read permission is held; otherwise requestPermission(3) issues
     * request 888, whose grant handler creates the folders and calls pickImage.
     */
    private View.OnClickListener loadListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            {
                pickImage();
            }
            else
            {
                requestPermission(3);
            }
        }
    };
    /**
     * Prepares the working image and starts embedding. The order matters: the password is settled
     * first, the image is scaled so its longer side is 1200 pixels, the app name and NTP time are
     * drawn, and the overlay picture is blended in, all before startEmbedding, so these marks are
     * part of what the embedded pattern covers.
     */
    public View.OnClickListener encodeListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if ((ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED))
            {
                // imageState 1 means no fresh photo is loaded, so nothing is changed and the user
                // is asked to take or load one.
                if (imageState == 1)
                {
                    Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.TakeOrLoad), Toast.LENGTH_LONG).show();
                }
                else
                {
                    createFolders();
                    if (passwordModeSwitch.isChecked())
                    {
                        // True when the field already holds the password used last time, as after
                        // an earlier encode wrote the full prefixed form back; the prefix is then
                        // not added a second time.
                        boolean alreadyFull = passwordEdit.getText().toString().equals(password);
                        password = passwordEdit.getText().toString();
                        // Builds the full password the decoder needs: the strength seek bar value
                        // as three digits, then the encodeStrength digit, then at most ten typed
                        // characters. Example: strength 40, encodeStrength 3 and typed
                        // "bluebirdsong" give "0403bluebirdso".
                        if (!password.equals("") && !alreadyFull)
                        {
                            if (password.length() > 10)
                            {
                                password = password.substring(0, 10);
                            }
                            password = String.format("%03d", strengthSeekBar.getProgress()) + encodeStrength + password;
                            // Writes the full form back so the user can copy it; decoding in
                            // password mode rejects anything that does not start with four digits.
                            passwordEdit.setText(password);
                        }
                    }
                    // In plain mode password is the default literal, so this branch fails only
                    // when password mode is on and the field is empty.
                    if (!password.equals(""))
                    {
                        // The seed is rebuilt from whatever password now holds, so encoding and
                        // checking agree only when both end with the same string.
                        passwordKey = new BigInteger(password.getBytes(Charset.availableCharsets().get("UTF-8")));
                        // Both branches scale so the longer side becomes 1200 pixels and the
                        // shorter keeps the aspect ratio. Example: 3000 wide by 4000 high gives
                        // Size(900, 1200), since Size takes width first; 4000 wide by 3000 high
                        // gives Size(1200, 900). INTER_AREA averages source pixels, which suits
                        // shrinking.
                        if (resizeSwitch.isChecked())
                        {
                            if (image.rows() >= image.cols())
                            {
                                Imgproc.resize(image, image, new Size(Math.round(image.cols() * (1200.0/image.rows())), 1200.0), 0.0, 0.0, Imgproc.INTER_AREA);
                            }
                            else
                            {
                                Imgproc.resize(image, image, new Size(1200.0, Math.round(image.rows() * (1200.0/image.cols()))), 0.0, 0.0, Imgproc.INTER_AREA);
                            }
                        }
                        // Runs whatever the switch says, so every image leaving this listener has
                        // a 1200-pixel longer side; scaling an image that already has that size
                        // keeps it unchanged.
                        if (image.rows() >= image.cols())
                        {
                            Imgproc.resize(image, image, new Size(Math.round(image.cols() * (1200.0/image.rows())), 1200.0), 0.0, 0.0, Imgproc.INTER_AREA);
                        }
                        else
                        {
                            Imgproc.resize(image, image, new Size(1200.0, Math.round(image.rows() * (1200.0/image.cols()))), 0.0, 0.0, Imgproc.INTER_AREA);
                        }
                        // Tall images are given a quarter turn (transpose then vertical flip) so
                        // the text runs along the long side, the text is drawn, and the opposite
                        // quarter turn (transpose then horizontal flip) restores the original
                        // layout.
                        if (image.rows() > image.cols())
                        {
                            Core.transpose(image, image);
                            Core.flip(image, image, 0);
                            // Each string is drawn twice at the same spot, first thick (3) in dark
                            // grey and then thin (1) in a light colour, which gives outlined text
                            // that reads on light and dark backgrounds; the time line sits 45
                            // pixels below the name line.
                            Imgproc.putText(image, getApplicationContext().getString(R.string.app_name_wat), new Point(10.0, 35.0), Imgproc.FONT_HERSHEY_COMPLEX_SMALL, 2.0, new Scalar(50.0, 50.0, 50.0, 0.0), 3);
                            Imgproc.putText(image, getApplicationContext().getString(R.string.app_name_wat), new Point(10.0, 35.0), Imgproc.FONT_HERSHEY_COMPLEX_SMALL, 2.0, new Scalar(220.0, 220.0, 220.0, 0.0), 1);
                            Imgproc.putText(image, ntpTime, new Point(10.0, 80.0), Imgproc.FONT_HERSHEY_COMPLEX_SMALL, 2.0, new Scalar(50.0, 50.0, 50.0, 0.0), 3);
                            Imgproc.putText(image, ntpTime, new Point(10.0, 80.0), Imgproc.FONT_HERSHEY_COMPLEX_SMALL, 2.0, new Scalar(250.0, 220.0, 220.0, 0.0), 1);
                            Core.transpose(image, image);
                            Core.flip(image, image, 1);
                        }
                        else
                        {
                            Imgproc.putText(image, getApplicationContext().getString(R.string.app_name_wat), new Point(10.0, 35.0), Imgproc.FONT_HERSHEY_COMPLEX_SMALL, 2.0, new Scalar(50.0, 50.0, 50.0, 0.0), 3);
                            Imgproc.putText(image, getApplicationContext().getString(R.string.app_name_wat), new Point(10.0, 35.0), Imgproc.FONT_HERSHEY_COMPLEX_SMALL, 2.0, new Scalar(220.0, 220.0, 220.0, 0.0), 1);
                            Imgproc.putText(image, ntpTime, new Point(10.0, 80.0), Imgproc.FONT_HERSHEY_COMPLEX_SMALL, 2.0, new Scalar(50.0, 50.0, 50.0, 0.0), 3);
                            Imgproc.putText(image, ntpTime, new Point(10.0, 80.0), Imgproc.FONT_HERSHEY_COMPLEX_SMALL, 2.0, new Scalar(250.0, 220.0, 220.0, 0.0), 1);
                        }
                        // Picks the overlay resource matching the orientation and, when the
                        // default locale's country is Romania, its localized variant;
                        // Utils.loadResource decodes the drawable into a Mat.
                        Mat defPic = null;
                        if (image.rows() >= image.cols())
                        {
                            try
                            {
                                if ("RO".equals(Locale.getDefault().getCountry()))
                                    defPic = Utils.loadResource(getApplicationContext(), R.drawable.demoportrait_ro);
                                else defPic = Utils.loadResource(getApplicationContext(), R.drawable.demoportrait);
                            }
                            catch (IOException e)
                            {
                                e.printStackTrace();
                            }
                        }
                        else
                        {
                            try
                            {
                                if ("RO".equals(Locale.getDefault().getCountry()))
                                    defPic = Utils.loadResource(getApplicationContext(), R.drawable.demolandscape_ro);
                                else defPic = Utils.loadResource(getApplicationContext(), R.drawable.demolandscape);
                            }
                            catch (IOException e)
                            {
                                e.printStackTrace();
                            }
                        }
                        // The overlay is stretched to the exact image size and added at 30 percent
                        // weight over the whole image, saturating at 255, so bright overlay areas
                        // lighten the photo while dark ones leave it nearly unchanged.
                        Imgproc.resize(defPic, defPic, image.size());
                        Core.addWeighted(image, 1.0, defPic, 0.3, 0.0, image, image.type());
                        startEmbedding();
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.PleaseSetPass), Toast.LENGTH_SHORT).show();
                    }
                }
            }
            else
            {
                requestPermission(2);
            }
        }
    };
    private View.OnClickListener decodeListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Sets the key and parameters for a check. In password mode the first three characters
            // set the strength seek bar and the fourth sets encodeStrength, so the quantization
            // grid and the coefficient count match those used when encoding. Example:
            // "0403bluebirdso" sets strength 40 and encodeStrength 3; a fourth digit above 5 is
            // capped at 5.
            if ((ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED))
            {
                createFolders();
                if (passwordModeSwitch.isChecked())
                {
                    password = passwordEdit.getText().toString();
                    if (password.equals(""))
                    {
                        Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.PleaseSetPass), Toast.LENGTH_SHORT).show();
                    }
                    else if (password.length() >= 4 && password.substring(0, 3).matches("-?\\d+") && Character.isDigit(password.charAt(3)))
                    {
                        // setProgress triggers strengthSeekListener, which can also raise the
                        // quality seek bar and lifts any value under 20 up to 20.
                        strengthSeekBar.setProgress(Integer.parseInt(password.substring(0, 3)));
                        encodeStrength = Integer.parseInt(password.substring(3, 4));
                        if (encodeStrength > 5) encodeStrength = 5;
                        passwordKey = new BigInteger(password.getBytes(Charset.availableCharsets().get("UTF-8")));
                        startExtraction();
                    }
                    else Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.IncorrectPassForm), Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // Plain mode checks with whatever password already holds, normally the default
                    // literal, together with the current seek bar and spinner settings.
                    if (!password.equals(""))
                    {
                        passwordKey = new BigInteger(password.getBytes(Charset.availableCharsets().get("UTF-8")));
                        startExtraction();
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.PleaseSetPass), Toast.LENGTH_SHORT).show();
                    }
                }
            }
            else
            {
                requestPermission(4);
            }
        }
    };
    /**
     * The bottom pair opens the tested-images folder and the secured-images folder in an external
     * file manager.
     */
    private View.OnClickListener bottomFirstListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            openTestedFolder();
        }
    };
    private View.OnClickListener bottomSecondListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            openSecuredFolder();
        }
    };
    /**
     * Saves the shown full-size bitmap as temp.jpg at the quality seek bar value and opens it in
     * an external viewer under request 245; onActivityResult deletes the file again whichever
     * result the viewer returns.
     */
    private View.OnClickListener imageClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (loadedBitmap != null)
            {
                String root = Environment.getExternalStorageDirectory().toString();
                File myDir = new File(root + "/Pictures/SecureCamera/");
                File file = new File (myDir, "temp.jpg");
                try
                {
                    // Creates the file, or empties an existing one, before OpenCV writes the JPEG
                    // to the same path.
                    new FileOutputStream(file).close();
                }
                catch (FileNotFoundException e)
                {
                    e.printStackTrace();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
                Mat picture = new Mat();
                Utils.bitmapToMat(loadedBitmap, picture);
                // bitmapToMat yields RGBA while imwrite expects BGR, so the channels are reordered
                // and alpha dropped before saving.
                Imgproc.cvtColor(picture, picture, Imgproc.COLOR_RGBA2BGR);
                Imgcodecs.imwrite(root + "/Pictures/SecureCamera/temp.jpg", picture, new MatOfInt(Imgcodecs.IMWRITE_JPEG_QUALITY, qualitySeekBar.getProgress()));
                scanFile(file);
                Uri uri = Uri.fromFile(file);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "image/*");
                startActivityForResult(intent, 245);
            }
        }
    };
    /**
     * The help and about dialogs inflate the same text layout and differ only in message, title
     * and button text.
     */
    private View.OnClickListener helpListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
            final View view = inflater.inflate(R.layout.texthelp, null);
            TextView message = view.findViewById(R.id.textmsg);
            message.setText(getApplicationContext().getString(R.string.HelpText));
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            builder.setTitle(getApplicationContext().getString(R.string.HelpTitle));
            builder.setView(view);
            builder.setPositiveButton("OK", null);
            AlertDialog alert = builder.create();
            alert.show();
        }
    };
    private View.OnClickListener aboutListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
            final View view = inflater.inflate(R.layout.texthelp, null);
            TextView message = view.findViewById(R.id.textmsg);
            message.setText(getApplicationContext().getString(R.string.AboutText));
            AlertDialog.Builder builder;
            builder = new AlertDialog.Builder(MainActivity.this);
            builder.setTitle(getApplicationContext().getString(R.string.AboutTitle));
            builder.setView(view);
            builder.setPositiveButton
                    (
                            getApplicationContext().getString(R.string.close),
                            null
                    );
            AlertDialog alert = builder.create();
            alert.show();
        }
    };
    /**
     * Keeps two rules: strength never below 20, and quality never below strength. Example: moving
     * strength to 70 while quality is 60 lifts quality to 70; dragging strength to 10 snaps it to
     * 20, and that setProgress calls this listener again, so the label ends at 20. Strength
     * becomes the JPEG-style quality of the embedding grid and quality the save quality, so this
     * keeps the save grid no coarser than the embedding grid.
     */
    private SeekBar.OnSeekBarChangeListener strengthSeekListener = new SeekBar.OnSeekBarChangeListener()
    {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
        {
            strengthText.setText("" + progress);
            if (strengthSeekBar.getProgress() > qualitySeekBar.getProgress())
            {
                qualitySeekBar.setProgress(progress);
            }
            if (strengthSeekBar.getProgress() < 20)
            {
                strengthSeekBar.setProgress(20);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar)
        {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar)
        {
        }
    };
    /**
     * Values below strength are refused by snapping back; the snap calls this listener again with
     * an allowed value, and only that call updates the label. Example: with strength 40, dragging
     * quality to 30 sets it back to 40.
     */
    private SeekBar.OnSeekBarChangeListener qualitySeekListener = new SeekBar.OnSeekBarChangeListener()
    {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
        {
            if (qualitySeekBar.getProgress() >= strengthSeekBar.getProgress())
            {
                qualityText.setText("" + progress);
            }
            else
            {
                qualitySeekBar.setProgress(strengthSeekBar.getProgress());
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar)
        {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar)
        {
        }
    };
    /**
     * Maps spinner positions 0 to 3 onto encodeStrength 2 to 5; any other position leaves the
     * value unchanged.
     */
    private AdapterView.OnItemSelectedListener strengthSpinnerListener = new AdapterView.OnItemSelectedListener()
    {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
        {
            switch (position)
            {
                case 0:
                    encodeStrength = 2;
                    break;
                case 1:
                    encodeStrength = 3;
                    break;
                case 2:
                    encodeStrength = 4;
                    break;
                case 3:
                    encodeStrength = 5;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent)
        {
        }
    };
    /**
     * Only the collapsed state is handled: the title and the drawer indicator come back, which
     * matches what onBackPressed does when it collapses the sheet itself.
     */
    private BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback()
    {
        @Override
        public void onSlide(View bottomSheet, float slideOffset)
        {
        }

        @Override
        public void onStateChanged(View bottomSheet, int newState)
        {
            switch (newState)
            {
                case BottomSheetBehavior.STATE_COLLAPSED:
                    setTitle("TruePhoto");
                    drawerToggle.syncState();
                    drawerToggle.setDrawerIndicatorEnabled(true);
                    break;
            }
        }
    };
    /**
     * One slot per strip for the eight parallel tasks; a non-null slot 0 means a job is running,
     * and the join thread clears every slot when it finishes. embedInputs first holds strip views
     * of image and then the marked strips; extractResults holds the per-strip masks.
     */
    EmbedTask[] embedTasks = new EmbedTask[8];
    Mat[] embedInputs = new Mat[8];
    ExtractTask[] extractTasks = new ExtractTask[8];
    Mat[] extractInputs = new Mat[8];
    Mat[] extractResults = new Mat[8];

    /**
     * Returns a new bitmap rotated by angle degrees; createBitmap sizes the result to the rotated
     * bounds, so a 1280 by 960 bitmap turned 90 degrees becomes 960 by 1280. Filtering is on for
     * smoother edges.
     */
    public static Bitmap rotateBitmap(Bitmap source, float angle)
    {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }
    /**
     * Translates an action number into the request code that onRequestPermissionsResult uses to
     * resume it: 1 capture (125), 2 encode (887), 3 load (888), 4 decode (644). Each asks only for
     * storage write access; any other number does nothing.
     */
    private void requestPermission(int action)
    {
        if (action == 1)
        {
            ActivityCompat.requestPermissions(this, new String[]
                    {
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    }, 125);
        }
        if (action == 2)
        {
            ActivityCompat.requestPermissions(this, new String[]
                    {
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    }, 887);
        }
        if (action == 3)
        {
            ActivityCompat.requestPermissions(this, new String[]
                    {
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    }, 888);
        }
        if (action == 4)
        {
            ActivityCompat.requestPermissions(this, new String[]
                    {
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    }, 644);
        }
    }
    /**
     * Shows the top pair and hides the other pairs, or hides the top pair if it is showing; which
     * branch runs depends on the first button's visibility. Hidden buttons become INVISIBLE with
     * zero alpha only after animationDuration, so until the delayed runnable runs they still count
     * as visible to every toggle method.
     */
    private void toggleTopButtons()
    {

        if (showAnimation.hasStarted() && !showAnimation.hasEnded())
        {
            return;
        }

        if (hideAnimation.hasStarted() && !hideAnimation.hasEnded())
        {
            return;
        }

        if (topFirstButton.getVisibility() == View.INVISIBLE)
        {

            if (bottomFirstButton.getVisibility() == View.VISIBLE
                    || bottomSecondButton.getVisibility() == View.VISIBLE
                    || midFirstButton.getVisibility() == View.VISIBLE
                    || midSecondButton.getVisibility() == View.VISIBLE)
            {

                bottomFirstButton.startAnimation(hideAnimation);
                bottomSecondButton.startAnimation(hideAnimation);
                midFirstButton.startAnimation(hideAnimation);
                midSecondButton.startAnimation(hideAnimation);

                topToggleButton.postDelayed
                (
                        new Runnable()
                        {

                            @Override
                            public void run()
                            {
                                bottomFirstButton.setVisibility(View.INVISIBLE);
                                bottomFirstButton.setAlpha(0.0f);
                                bottomSecondButton.setVisibility(View.INVISIBLE);
                                bottomSecondButton.setAlpha(0.0f);
                                midFirstButton.setVisibility(View.INVISIBLE);
                                midFirstButton.setAlpha(0.0f);
                                midSecondButton.setVisibility(View.INVISIBLE);
                                midSecondButton.setAlpha(0.0f);
                            }
                        },
                        animationDuration
                );

            }

            topFirstButton.startAnimation(showAnimation);
            topSecondButton.startAnimation(showAnimation);
            topFirstButton.setAlpha(1.0f);
            topFirstButton.setVisibility(View.VISIBLE);
            topSecondButton.setAlpha(1.0f);
            topSecondButton.setVisibility(View.VISIBLE);

        }
        else
        {

            topFirstButton.startAnimation(hideAnimation);
            topSecondButton.startAnimation(hideAnimation);

            topToggleButton.postDelayed
            (
                    new Runnable()
                    {

                        @Override
                        public void run()
                        {
                            topFirstButton.setVisibility(View.INVISIBLE);
                            topFirstButton.setAlpha(0.0f);
                            topSecondButton.setVisibility(View.INVISIBLE);
                            topSecondButton.setAlpha(0.0f);
                        }
                    },
                    animationDuration
            );

        }

    }
    /**
     * Same scheme as toggleTopButtons for the middle pair, whose buttons start encoding and
     * checking. In the hide branch alpha is set to 1 while the animation plays, so the buttons
     * stay drawn until the delayed runnable zeroes it.
     */
    private void toggleMidButtons()
    {

        if (showAnimation.hasStarted() && !showAnimation.hasEnded())
        {
            return;
        }

        if (hideAnimation.hasStarted() && !hideAnimation.hasEnded())
        {
            return;
        }

        if (midFirstButton.getVisibility() == View.INVISIBLE)
        {

            if (bottomFirstButton.getVisibility() == View.VISIBLE
                    || bottomSecondButton.getVisibility() == View.VISIBLE
                    || topFirstButton.getVisibility() == View.VISIBLE
                    || topSecondButton.getVisibility() == View.VISIBLE)
            {

                topSecondButton.startAnimation(hideAnimation);
                topFirstButton.startAnimation(hideAnimation);
                bottomSecondButton.startAnimation(hideAnimation);
                bottomFirstButton.startAnimation(hideAnimation);

                midToggleButton.postDelayed
                (
                        new Runnable()
                        {

                            @Override
                            public void run()
                            {
                                topSecondButton.setVisibility(View.INVISIBLE);
                                topSecondButton.setAlpha(0.0f);
                                topFirstButton.setVisibility(View.INVISIBLE);
                                topFirstButton.setAlpha(0.0f);
                                bottomSecondButton.setVisibility(View.INVISIBLE);
                                bottomSecondButton.setAlpha(0.0f);
                                bottomFirstButton.setVisibility(View.INVISIBLE);
                                bottomFirstButton.setAlpha(0.0f);
                            }
                        },
                        animationDuration
                );

            }

            midFirstButton.startAnimation(showAnimation);
            midSecondButton.startAnimation(showAnimation);

            midFirstButton.setVisibility(View.VISIBLE);
            midFirstButton.setAlpha(1.0f);
            midSecondButton.setVisibility(View.VISIBLE);
            midSecondButton.setAlpha(1.0f);
        }
        else
        {

            midFirstButton.startAnimation(hideAnimation);
            midFirstButton.setAlpha(1.0f);
            midSecondButton.startAnimation(hideAnimation);
            midSecondButton.setAlpha(1.0f);

            midToggleButton.postDelayed
            (
                    new Runnable()
                    {

                        @Override
                        public void run()
                        {
                            midFirstButton.setVisibility(View.INVISIBLE);
                            midFirstButton.setAlpha(0.0f);
                            midSecondButton.setVisibility(View.INVISIBLE);
                            midSecondButton.setAlpha(0.0f);
                        }
                    },
                    animationDuration
            );

        }

    }
    /**
     * Same scheme for the bottom pair, which opens the folders; its delayed runnables are posted
     * on the middle toggle view, which only supplies the message queue for the timing.
     */
    private void toggleBottomButtons()
    {

        if (showAnimation.hasStarted() && !showAnimation.hasEnded())
        {
            return;
        }

        if (hideAnimation.hasStarted() && !hideAnimation.hasEnded())
        {
            return;
        }

        if (bottomFirstButton.getVisibility() == View.INVISIBLE)
        {

            if (midFirstButton.getVisibility() == View.VISIBLE
                    || midSecondButton.getVisibility() == View.VISIBLE
                    || topFirstButton.getVisibility() == View.VISIBLE
                    || topSecondButton.getVisibility() == View.VISIBLE)
            {

                midFirstButton.startAnimation(hideAnimation);
                midSecondButton.startAnimation(hideAnimation);
                topFirstButton.startAnimation(hideAnimation);
                topSecondButton.startAnimation(hideAnimation);

                midToggleButton.postDelayed
                (
                        new Runnable()
                        {

                            @Override
                            public void run()
                            {
                                midFirstButton.setVisibility(View.INVISIBLE);
                                midFirstButton.setAlpha(0.0f);
                                midSecondButton.setVisibility(View.INVISIBLE);
                                midSecondButton.setAlpha(0.0f);
                                topFirstButton.setVisibility(View.INVISIBLE);
                                topFirstButton.setAlpha(0.0f);
                                topSecondButton.setVisibility(View.INVISIBLE);
                                topSecondButton.setAlpha(0.0f);
                            }
                        },
                        animationDuration
                );

            }

            bottomFirstButton.startAnimation(showAnimation);
            bottomSecondButton.startAnimation(showAnimation);

            bottomFirstButton.setVisibility(View.VISIBLE);
            bottomFirstButton.setAlpha(1.0f);
            bottomSecondButton.setVisibility(View.VISIBLE);
            bottomSecondButton.setAlpha(1.0f);
        }
        else
        {

            bottomFirstButton.startAnimation(hideAnimation);
            bottomFirstButton.setAlpha(1.0f);
            bottomSecondButton.startAnimation(hideAnimation);
            bottomSecondButton.setAlpha(1.0f);

            midToggleButton.postDelayed
            (
                    new Runnable()
                    {

                        @Override
                        public void run()
                        {
                            bottomFirstButton.setVisibility(View.INVISIBLE);
                            bottomFirstButton.setAlpha(0.0f);
                            bottomSecondButton.setVisibility(View.INVISIBLE);
                            bottomSecondButton.setAlpha(0.0f);
                        }
                    },
                    animationDuration
            );

        }

    }
    /**
     * Replaces the image area with the live preview and locks the screen to landscape; frames then
     * flow to onCameraFrame until the preview is tapped.
     */
    private void startCamera()
    {
        imageView.setVisibility(View.GONE);
        topFirstIconButton.setVisibility(View.GONE);
        topSecondIconButton.setVisibility(View.GONE);
        topFirstTextButton.setVisibility(View.GONE);
        topSecondTextButton.setVisibility(View.GONE);
        rateButton.setVisibility(View.GONE);
        cameraView.setVisibility(View.VISIBLE);
        Toast.makeText(this, getApplicationContext().getString(R.string.Click2TakePicture), Toast.LENGTH_LONG).show();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        cameraView.enableView();
    }
    /**
     * Asks the system picker for any image; the result arrives in onActivityResult under request
     * 1234.
     */
    private void pickImage()
    {

        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        startActivityForResult(intent, 1234);
    }
    /**
     * Runs on the camera thread for each preview frame, converting it in place from RGBA to
     * three-channel RGB and returning it for display; the method synchronizes on the activity, the
     * same monitor the tap listener holds while copying.
     */
    @Override
    public synchronized Mat onCameraFrame(CameraBridgeViewBase.CvCameraViewFrame inputFrame)
    {
        if (!frameCaptured)
        {
            currentFrame = inputFrame.rgba();
            Imgproc.cvtColor(currentFrame, currentFrame, Imgproc.COLOR_RGBA2RGB);
        }
        return currentFrame;
    }
    /**
     * Marks one strip of a BGR image and returns a new BGR Mat of the same size. Only luminance
     * changes: the Y plane is cut into whole 8x8 blocks, each block gets a DCT, and in each block
     * encodeStrength mid-frequency coefficients are forced to an even multiple of their
     * quantization step for a 0 bit or an odd multiple for a 1 bit. Bits come from Random seeded
     * with passwordKey in block order, so extract with the same key, quality and strength rebuilds
     * them. Pixels past the last whole block keep their values.
     */
    public Mat embed(Mat src, int encQuality, int encodeStrength, int loDecimationScale, int hiDecimationScale, long passwordKey)
    {
        Mat pic = new Mat(src.rows(), src.cols(), CvType.CV_32F);
        Mat rgb = new Mat(src.rows(), src.cols(), CvType.CV_32F);
        Mat yuv = new Mat(src.rows(), src.cols(), CvType.CV_32F);
        // The Mat named rgb actually holds YCrCb here; channel 0, the luminance Y, is the only
        // plane that is changed.
        Imgproc.cvtColor(src, rgb, Imgproc.COLOR_BGR2YCrCb);
        Core.extractChannel(rgb, yuv, 0);
        yuv.convertTo(yuv, CvType.CV_32F, 1.0, 0.0);
        // The base JPEG luminance quantization table; the quality scaling below turns it into the
        // step size for each coefficient position.
        Mat jpegTable = new Mat(8, 8, CvType.CV_32S);
        jpegTable.put(0, 0, new int[]
                {
                        16, 11, 10, 16, 24, 40, 51, 61,
                        12, 12, 14, 19, 26, 58, 60, 55,
                        14, 13, 16, 24, 40, 57, 69, 56,
                        14, 17, 22, 29, 51, 87, 80, 62,
                        18, 22, 37, 56, 68, 109, 103, 77,
                        24, 35, 55, 64, 81, 104, 113, 92,
                        49, 64, 78, 87, 103, 121, 120, 101,
                        72, 92, 95, 98, 112, 100, 103, 99
                });
        // Scale factor s in percent, following the usual JPEG quality scaling. Examples: quality
        // 40 gives 5000 / 40 = 125, so the top-left entry 16 becomes 20; quality 80 gives 200 -
        // 160 = 40, so 16 becomes 6.4, which the integer output type rounds to 6. Higher quality
        // means smaller steps.
        int s;
        if (encQuality < 50)
        {
            double temp = 5000.0/encQuality;
            s = (int) Math.floor(temp);
        }
        else
        {
            s = 200 - encQuality*2;
        }
        Mat qualityTable = new Mat(8, 8, CvType.CV_32S);
        // The JPEG table for the current quality
        Core.multiply(jpegTable, new Scalar(s / 100.0), qualityTable);
        // Table entries stay whole numbers as in JPEG; the float copy is what the coefficient
        // arithmetic reads.
        qualityTable.convertTo(qualityTable, CvType.CV_32S);
        qualityTable.convertTo(qualityTable, CvType.CV_32F);
        // Counts whole blocks only; a strip of 112 by 1200 pixels gives 14 block rows by 150 block
        // columns.
        short numRows = (short) (yuv.rows() / 8);
        short numCols = (short) (yuv.cols() / 8);
        for (int r = 0; r < numRows; r++)
        {
            for (int c = 0; c < numCols; c++)
            {
                // submat shares memory with yuv, so the in-place DCT rewrites the luminance plane
                // block by block.
                Mat dct = yuv.submat(r * 8, r * 8 + 8, c * 8, c * 8 + 8);
                Core.dct(dct, dct);
            }
        }
        // One bit per marked coefficient, drawn in block order. Each strip seeds a fresh generator
        // with the same key, so every strip carries the same sequence starting at its own first
        // block.
        Random generator = new Random(passwordKey);
        int bitCount = numRows*numCols*encodeStrength;
        short[] dataBits = new short[bitCount];
        for (int i = 0; i < bitCount; i++) dataBits[i] = (short) generator.nextInt(2);
        //Table for higher frequency encoding
        int[] hDCTTable = {};
        // Zig-zag positions 5 onward, one per unit of strength; coefficientPosition maps them to
        // (1,1), (0,2), (0,3), (1,2) and (2,1). Strength 2 marks (1,1) and (0,2). Any value other
        // than 3, 4 or 5 takes the two-entry table.
        switch (encodeStrength)
        {
            case 3: hDCTTable = new int[]{5, 6, 7}; break;
            case 4: hDCTTable = new int[]{5, 6, 7, 8}; break;
            case 5: hDCTTable = new int[]{5, 6, 7, 8, 9}; break;
            default:hDCTTable = new int[]{5, 6}; break;
        }
        Mat dct;
        int count = 0;
        // Main Embed Loop
        for (int r = 0; r < numRows; r++)
        {
            for (int c = 0; c < numCols; c++)
            {
                dct = yuv.submat(r * 8, r * 8 + 8, c * 8, c * 8 + 8);
                // With OpenCV's orthonormal 8x8 DCT the DC term is 8 times the block mean, so
                // clamping it to 40..2000 keeps the mean between 5 and 250, away from the 0 and
                // 255 limits where converting back to 8 bits would clip pixels and shift the
                // marked coefficients.
                if (dct.get(0, 0)[0] < 40 || dct.get(0, 0)[0] > 2000)
                {
                    if (dct.get(0, 0)[0] < 40)
                    {
                        dct.put(0, 0, new double[]{40.0});
                    }
                    else
                    {
                        dct.put(0, 0, new double[]{2000.0});
                    }
                }
                // Rounds the coefficient to the nearest even multiple of its step, then for a 1
                // bit moves one step toward the original value, giving an odd multiple. Example:
                // coefficient 37, step 10: 37 / 20 rounds to 2, so 40; a 0 bit keeps 40 (4 steps),
                // a 1 bit gives 40 - 10 = 30 (3 steps) because 37 lies below 40. A coefficient
                // already exactly on the even value gets sign +1, so its odd value is one step
                // above.
                for (int i = 0; i < encodeStrength; i++)
                {
                    int pointer = hDCTTable[i];
                    int[] coefs = coefficientPosition(pointer);
                    double coeff = dct.get(coefs[0], coefs[1])[0];
                    double divisor = qualityTable.get(coefs[0], coefs[1])[0];
                    long quantized = Math.round(coeff/2.0/divisor)*2;
                    coeff = quantized*divisor;
                    coeff = coeff + dataBits[count + i]* divisor*sign(dct.get(coefs[0], coefs[1])[0] - coeff);
                    dct.put(coefs[0], coefs[1], new double[] {coeff});
                }
                // Advances the bit index by one block's worth, the same per-block order extract
                // uses.
                count = count + encodeStrength;
            }
        }
        // The inverse DCT per block turns the marked coefficients back into pixel values; blocks
        // are independent, so their order does not matter.
        for (int r = 0; r < numRows; r++)
        {
            for (int c = 0; c < numCols; c++)
            {
                Mat block = yuv.submat(r * 8, r * 8 + 8, c * 8, c * 8 + 8);
                Core.idct(block, block);
            }
        }
        // Back to 8 bits with rounding and saturation, then written into channel 0 of the YCrCb
        // Mat, so Cr and Cb keep their original values through the conversion back to BGR.
        yuv.convertTo(yuv, CvType.CV_8U);
        Core.insertChannel(yuv, rgb, 0);
        Imgproc.cvtColor(rgb, pic, Imgproc.COLOR_YCrCb2BGR);
        return pic;
    }

    /**
     * Preallocates a frame holder when the preview starts; onCameraFrame replaces it with each
     * frame the camera delivers.
     */
    @Override
    public void onCameraViewStarted(int width, int height)
    {
        currentFrame = new Mat(width, height, CvType.CV_8UC4);
    }
    /**
     * Stores the full bitmap in loadedBitmap and displays a scaled copy whose longer side equals
     * the larger screen side divided by 1.5. Example: a 1080 by 1920 screen gives 1280, so a 1200
     * by 900 bitmap scales by 1280 / 1200 to 1280 by 960. Copies wider than tall are turned a
     * quarter: 270 degrees when the photo was taken with rotation 1, 90 otherwise.
     */
    void showBitmap(Bitmap passedBitmap)
    {

        loadedBitmap = passedBitmap;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int maxHeight = (int) Math.round(dm.heightPixels/1.5);
        int maxWidth = (int) Math.round(dm.widthPixels/1.5);
        int initWidth = passedBitmap.getWidth();
        int initHeight = passedBitmap.getHeight();
        int max = Math.max(maxWidth, maxHeight);
        int initMax = Math.max(initWidth, initHeight);
        double initRatio = (max*1.0)/initMax;
        int newHeight = (int) Math.round(passedBitmap.getHeight()*initRatio);
        int newWidth = (int) Math.round(passedBitmap.getWidth()*initRatio);
        Bitmap resizedBmp = Bitmap.createScaledBitmap(passedBitmap, newWidth, newHeight, false);
        if (resizedBmp.getHeight() < resizedBmp.getWidth())
        {
            if (rotation == 1)
            {
                resizedBmp = rotateBitmap(resizedBmp, 270);
            }
            else
            {
                resizedBmp = rotateBitmap(resizedBmp, 90);
            }
        }
        imageView.setImageBitmap(resizedBmp);
    }
    /**
     * Tells the media store about a changed file: from API 19 a single-file scan broadcast, below
     * that a mounted broadcast for the whole external storage root. It is called after writing and
     * after deleting, so galleries reflect both.
     */
    void scanFile(File file)
    {
        if (Build.VERSION.SDK_INT >= 19)
        {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(file);
            intent.setData(contentUri);
            sendBroadcast(intent);
        }
        else
        {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }
    }
    /**
     * Returns a numRows by numCols 8-bit mask for one strip, 1 where a block's marked coefficients
     * do not carry the expected bits and 0 where they all do. It repeats embed's steps up to the
     * bit stream: same luminance plane, same quality table from encQuality, same generator seeded
     * by passwordKey and the same coefficient order, so all parameters must equal those used when
     * embedding and the strip must start at the same block row.
     */
    Mat extract(Mat src, int encQuality, int encodeStrength, int loDecimationScale, int hiDecimationScale, long passwordKey)
    {
        Mat rgb = new Mat(src.rows(), src.cols(), CvType.CV_32F);
        Mat yuv = new Mat(src.rows(), src.cols(), CvType.CV_32F);
        Imgproc.cvtColor(src, rgb, Imgproc.COLOR_BGR2YCrCb);
        Core.extractChannel(rgb, yuv, 0);
        yuv.convertTo(yuv, CvType.CV_32F, 1.0, 0.0);
        Mat jpegTable = new Mat(8, 8, CvType.CV_32S);
        jpegTable.put(0, 0, new int[]
                {
                        16, 11, 10, 16, 24, 40, 51, 61,
                        12, 12, 14, 19, 26, 58, 60, 55,
                        14, 13, 16, 24, 40, 57, 69, 56,
                        14, 17, 22, 29, 51, 87, 80, 62,
                        18, 22, 37, 56, 68, 109, 103, 77,
                        24, 35, 55, 64, 81, 104, 113, 92,
                        49, 64, 78, 87, 103, 121, 120, 101,
                        72, 92, 95, 98, 112, 100, 103, 99
                });
        int s;
        if (encQuality < 50)
        {
            double temp = 5000.0/encQuality;
            s = (int) Math.floor(temp);
        }
        else
        {
            s = 200 - encQuality*2;
        }
        Mat qualityTable = new Mat(8, 8, CvType.CV_32S);
        Core.multiply(jpegTable, new Scalar(s / 100.0), qualityTable);
        qualityTable.convertTo(qualityTable, CvType.CV_32S);
        qualityTable.convertTo(qualityTable, CvType.CV_32F);
        short numRows = (short) (yuv.rows() / 8);
        short numCols = (short) (yuv.cols() / 8);
        Mat dct;
        int r, c;
        for (r = 0; r < numRows; r++)
        {
            for (c = 0; c < numCols; c++)
            {
                dct = yuv.submat(r * 8, r * 8 + 8, c * 8, c * 8 + 8);
                Core.dct(dct, dct);
                // Dividing each coefficient by its step turns the even-or-odd-multiple scheme into
                // integer parity, read after the rounding below.
                Core.divide(dct, qualityTable, dct);
            }
        }
        // Rounds each quotient to the nearest integer. Example: a marked coefficient of 30 with
        // step 10 gives 3.0; if JPEG saving moved it to 33.8 it still gives 3 and reads as 1,
        // while 35.2 would round to 4 and read as 0.
        yuv.convertTo(yuv, CvType.CV_32S);
        Random generator = new Random(passwordKey);
        int bitCount = numRows*numCols*encodeStrength;
        short[] dataBits = new short[bitCount];
        for (int i = 0; i < bitCount; i++)
        {
            dataBits[i] = (short) generator.nextInt(2);
        }
        int[] hDCTTable = {};
        switch (encodeStrength)
        {
            case 3:
                hDCTTable = new int[]{5, 6, 7};
                break;
            case 4:
                hDCTTable = new int[]{5, 6, 7, 8};
                break;
            case 5:
                hDCTTable = new int[]{5, 6, 7, 8, 9};
                break;
            default:
                hDCTTable = new int[]{5, 6};
                break;
        }
        int count = 0;
        long quantized;
        Mat mask = Mat.zeros(numRows, numCols, CvType.CV_8U);
        // Mark every block whose embedded bits do not match the expected ones
        for (r = 0; r < numRows; r = r + 1)
        {
            for (c = 0; c < numCols; c = c + 1)
            {
                dct = yuv.submat(r * 8, r * 8 + 8, c * 8, c * 8 + 8);
                for (int i = 0; i < encodeStrength; i = i + 1)
                {
                    int pointer = hDCTTable[i];
                    int[] coefs = coefficientPosition(pointer);
                    // abs before the remainder makes negative values work too: -3 becomes 3,
                    // remainder 1. The first mismatching coefficient flags the block and the rest
                    // of that block is skipped.
                    double dctCoeff = Math.abs(dct.get(coefs[0], coefs[1])[0]);
                    quantized = Math.round(dctCoeff % 2);
                    if (quantized - dataBits[count + i] != 0)
                    {
                        mask.put(r, c, new double[]{1});
                        break;
                    }
                }
                // The index advances by a full block even after a break, keeping later blocks
                // aligned with the bit stream.
                count = count + encodeStrength;
            }
        }
        return mask;
    }
    /**
     * Indices are 1-based in zig-zag order, so 5 is row 1 column 1 and 9 is row 2 column 1; only 2
     * to 9 are mapped, and any other index returns (0,0), the DC position.
     */
    int[] coefficientPosition(int index)
    {   //Converts the JPEG zig-zag index to matrix position
        int[] value = new int[2];
        switch (index)
        {
            case 2:

                value = new int[]{0, 1};
                break;
            case 3:
                value = new int[]{1, 0};
                break;
            case 4:
                value = new int[]{2, 0};
                break;
            case 5:
                value = new int[]{1, 1};
                break;
            case 6:
                value = new int[]{0, 2};
                break;
            case 7:
                value = new int[]{0, 3};
                break;
            case 8:
                value = new int[]{1, 2};
                break;
            case 9:
                value = new int[]{2, 1};
                break;
        }
        return value;
    }
    /**
     * Frees the native memory of the frame holder when the preview stops.
     */
    @Override
    public void onCameraViewStopped()
    {
        currentFrame.release();
    }
    /**
     * Builds a path-style Uri and asks for any activity that handles the folder type; when none
     * resolves, a toast asks for a file manager instead of starting an activity that would fail.
     */
    public void openTestedFolder()
    {
        Uri selectedUri = Uri.parse(Environment.getExternalStorageDirectory() + "/Pictures/SecureCamera/TestedImages");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(selectedUri, "resource/folder");
        PackageManager manager = getPackageManager();
        if (intent.resolveActivityInfo(manager, 0) != null)
        {
            startActivity(intent);
        }
        else
        {
            Toast.makeText(this, getApplicationContext().getString(R.string.InstallFileManager), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Same as openTestedFolder, for the folder startEmbedding writes its results into.
     */
    public void openSecuredFolder()
    {
        Uri selectedUri = Uri.parse(Environment.getExternalStorageDirectory() + "/Pictures/SecureCamera/SecuredImages");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(selectedUri, "resource/folder");
        PackageManager manager = getPackageManager();
        if (intent.resolveActivityInfo(manager, 0) != null)
        {
            startActivity(intent);
        }
        else
        {
            Toast.makeText(this, getApplicationContext().getString(R.string.InstallFileManager), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * mkdir creates one level only, so SecureCamera is made before SecuredImages; both calls need
     * the Pictures folder to exist already, and their failures are not reported.
     */
    public void createFolders()
    {
        File secureCameraFolder = new File(Environment.getExternalStorageDirectory() + "//Pictures//SecureCamera//");
        if (!secureCameraFolder.exists())
        {
            secureCameraFolder.mkdir();
        }
        File securedImagesFolder = new File(Environment.getExternalStorageDirectory() + "//Pictures//SecureCamera//SecuredImages//");
        if (!securedImagesFolder.exists())
        {
            securedImagesFolder.mkdir();
        }
    }
    /**
     * Runs embed over the working image in eight parallel strips and saves the result. The UI
     * thread only starts the tasks; a separate thread waits for all of them, copies each marked
     * strip back into image, writes a timestamped JPEG at the quality seek bar value, converts
     * image to RGBA for display, then clears the task slots and sets imageState to 1. A call while
     * a job runs only shows a busy message.
     */
    public void startEmbedding()
    {
        if (imageState == 1)
        {
            Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.TakeOrLoad), Toast.LENGTH_LONG).show();
        }
        else
        {
            if (embedTasks[0] == null)
            {
                Snackbar snackbar = Snackbar.make(findViewById(R.id.imageView), getApplicationContext().getString(R.string.WorkingInBack), Snackbar.LENGTH_INDEFINITE);
                snackbar.show();
                // Strip heights in blocks: seven strips of numRows / 8 blocks and a last strip
                // taking the rest. Example: 1200 rows give 150 block rows and numSplit 18, so
                // strips 0 to 6 cover 144 pixel rows each and strip 7 covers rows 1008 to 1200, 24
                // blocks. Pixel rows or columns past the last whole block are never marked.
                int numRows = image.rows() / 8;
                int numCols = image.cols() / 8;
                int numSplit = numRows / 8;
                // Split the image into 8 horizontal strips processed in parallel
                for (int s = 0; s < 7; s++)
                {
                    embedInputs[s] = image.submat(s * numSplit * 8, s * numSplit * 8 + numSplit * 8, 0, numCols*8);
                    embedTasks[s] = new EmbedTask();
                    // THREAD_POOL_EXECUTOR lets the eight tasks run at the same time; plain
                    // execute would queue them one after another on the serial executor.
                    embedTasks[s].executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, embedInputs[s]);
                }
                // The last strip runs from the end of strip 6 to the last whole block row,
                // absorbing the remainder of numRows / 8.
                embedInputs[7] = image.submat(numSplit * 7 * 8, numRows * 8, 0, (numCols*8));
                embedTasks[7] = new EmbedTask();
                embedTasks[7].executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, embedInputs[7]);
                // get() blocks until a task finishes, so the join runs on its own thread and
                // leaves the UI thread free.
                Thread embedThread = new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {

                            }
                        });
                        for (int i = 0; i < 8; i++)
                        {
                            try
                            {
                                // Each result replaces the strip view in embedInputs; an
                                // interrupted or failed task leaves the view of the unmarked
                                // strip, which then copies onto itself below.
                                embedInputs[i] = embedTasks[i].get();
                            }
                            catch (InterruptedException e)
                            {
                                e.printStackTrace();
                            }
                            catch (ExecutionException e)
                            {
                                e.printStackTrace();
                            }
                        }
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {

                            }
                        });
                        int numRows = image.rows() / 8;
                        int numCols = image.cols() / 8;
                        int numSplit = numRows / 8;
                        for (int s = 0; s < 7; s++)
                        {
                            // The same arithmetic as above rebuilds the strip bounds, so each
                            // result lands exactly where its input was taken from.
                            embedInputs[s].copyTo(image.submat(s * numSplit * 8, s * numSplit * 8 + numSplit * 8, 0, numCols * 8));
                        }
                        embedInputs[7].copyTo(image.submat(numSplit * 7 * 8, numRows * 8, 0, numCols * 8));
                        // Milliseconds since the epoch as the file name keep successive saves from
                        // overwriting each other.
                        String timeStamp = Long.toString(System.currentTimeMillis());
                        String fullFilename = securedImagesDir + timeStamp + ".jpg";
                        Imgcodecs.imwrite(fullFilename, image, new MatOfInt(Imgcodecs.IMWRITE_JPEG_QUALITY, qualitySeekBar.getProgress()));
                        // From here image holds RGBA, not BGR; imageState returns to 1 at the end,
                        // so the next encode or check needs a new photo.
                        Imgproc.cvtColor(image, image, Imgproc.COLOR_BGR2RGBA);
                        // ARGB_8888 matches the four-channel RGBA Mat that matToBitmap copies
                        // from.
                        processedBitmap = Bitmap.createBitmap(image.cols(), image.rows(), Bitmap.Config.ARGB_8888);
                        Utils.matToBitmap(image, processedBitmap);
                        scanFile(new File(fullFilename));
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // showBitmap also stores processedBitmap as loadedBitmap, so
                                // tapping the image afterwards opens the marked result.
                                showBitmap(processedBitmap);
                                String toDisplay;
                                if (mode == 2)
                                {
                                    toDisplay = getApplicationContext().getString(R.string.ImageSecured) + " " + getApplicationContext().getString(R.string.CropNotification) + ". " + getApplicationContext().getString(R.string.Click2ViewAndShare);
                                }
                                else
                                {
                                    toDisplay = getApplicationContext().getString(R.string.ImageSecured) + " " + getApplicationContext().getString(R.string.Click2ViewAndShare);
                                }
                                // LENGTH_INDEFINITE keeps the message up until the user taps
                                // Dismiss; a Snackbar closes itself when its action is tapped, so
                                // the empty listener is enough.
                                Snackbar snackbar = Snackbar.make(findViewById(R.id.imageView), toDisplay, Snackbar.LENGTH_LONG).setDuration(Snackbar.LENGTH_INDEFINITE);
                                View snackbarView = snackbar.getView();
                                snackbar.setAction(getApplicationContext().getString(R.string.Dismiss), new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View v)
                                    {
                                    }
                                });
                                TextView textView = snackbarView.findViewById(R.id.snackbar_text);
                                textView.setMaxLines(4);
                                snackbar.show();
                                // In password mode the field now holds the full prefixed password
                                // that checking needs, so the user is reminded to keep it.
                                if (passwordModeSwitch.isChecked())
                                {
                                    Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.FullPassNotification), Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                        // Clearing the slots reopens the guard on embedTasks[0] at the top of this
                        // method.
                        for (int i = 0; i < 8; i++)
                        {
                            embedTasks[i] = null;
                        }
                        imageState = 1;
                    }
                });
                embedThread.start();
                // In both branches the encode and decode pair is animated out and hidden after
                // animationDuration.
                midFirstButton.startAnimation(hideAnimation);
                midFirstButton.setAlpha(1.0f);
                midSecondButton.startAnimation(hideAnimation);
                midSecondButton.setAlpha(1.0f);
                midToggleButton.postDelayed
                        (
                                new Runnable()
                                {

                                    @Override
                                    public void run()
                                    {
                                        midFirstButton.setVisibility(View.INVISIBLE);
                                        midFirstButton.setAlpha(0.0f);
                                        midSecondButton.setVisibility(View.INVISIBLE);
                                        midSecondButton.setAlpha(0.0f);
                                    }
                                },
                                animationDuration
                        );
            }
            else
            {
                midFirstButton.startAnimation(hideAnimation);
                midFirstButton.setAlpha(1.0f);
                midSecondButton.startAnimation(hideAnimation);
                midSecondButton.setAlpha(1.0f);
                midToggleButton.postDelayed
                        (
                                new Runnable()
                                {

                                    @Override
                                    public void run()
                                    {
                                        midFirstButton.setVisibility(View.INVISIBLE);
                                        midFirstButton.setAlpha(0.0f);
                                        midSecondButton.setVisibility(View.INVISIBLE);
                                        midSecondButton.setAlpha(0.0f);
                                    }
                                },
                                animationDuration
                        );
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.AlreadyWorking), Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }

    /**
     * Dispatches on request code: 123 reads a captured file, 1234 a gallery pick, 245 the return
     * from the temporary-file viewer. Each accepted photo is converted to BGR in image, shown,
     * marked ready with imageState 0, and the top pair of buttons is hidden.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == 123)
        {
            if (resultCode == RESULT_OK)
            {
                // The captured file is deleted once decoded into image and the bitmap, then the
                // time task runs; its success clicks the encode button.
                String path = secureCameraDir + File.separator + "capturedImage.jpg";
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                Utils.bitmapToMat(bitmap, image);
                Imgproc.cvtColor(image, image, Imgproc.COLOR_RGB2BGR);
                imageState = 0;
                File file = new File(secureCameraDir + File.separator + "capturedImage.jpg");
                file.delete();
                showBitmap(bitmap);
                topFirstButton.setVisibility(View.INVISIBLE);
                topFirstButton.setAlpha(0.0f);
                topSecondButton.setVisibility(View.INVISIBLE);
                topSecondButton.setAlpha(0.0f);
                // Encoding waits for the time, because encodeListener draws ntpTime onto the
                // photo.
                new NtpTimeTask().execute();
            }
            // A cancelled capture only hides the top pair; imageState and image stay as they were.
            if (resultCode == RESULT_CANCELED)
            {
                topFirstButton.setVisibility(View.INVISIBLE);
                topFirstButton.setAlpha(0.0f);
                topSecondButton.setVisibility(View.INVISIBLE);
                topSecondButton.setAlpha(0.0f);
            }
        }
        //handle if select photo from gallery
        if (requestCode == 1234 && resultCode == RESULT_OK)
        {
            Uri selectedImage = data.getData();
            Bitmap bitmap;
            try
            {
                // getBitmap yields a four-channel bitmap, so image becomes RGBA before the
                // conversion below drops alpha and swaps to BGR; a decode failure sets imageState
                // to 1.
                bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), selectedImage);
                if (bitmap == null) throw new IOException("Cannot decode " + selectedImage);
                Utils.bitmapToMat(bitmap, image);
                showBitmap(bitmap);
                Imgproc.cvtColor(image, image, Imgproc.COLOR_RGB2BGR);
                imageState = 0;
            }
            catch (IOException e)
            {
                Log.i("TAG", "Some exception " + e);
                imageState = 1;
            }
            topFirstButton.setVisibility(View.INVISIBLE);
            topFirstButton.setAlpha(0.0f);
            topSecondButton.setVisibility(View.INVISIBLE);
            topSecondButton.setAlpha(0.0f);
            // The programmatic click on the decode button checks the picked image straight away
            // with the current password settings; after a failed load, imageState 1 stops the
            // check with a take-or-load message.
            midSecondButton.performClick();
        }
        //Handle when pick photo but cancelled
        if (requestCode == 1234 && resultCode == RESULT_CANCELED)
        {
            topFirstButton.setVisibility(View.INVISIBLE);
            topFirstButton.setAlpha(0.0f);
            topSecondButton.setVisibility(View.INVISIBLE);
            topSecondButton.setAlpha(0.0f);
        }
        // Whichever result the viewer returns, the temporary copy is removed and the media store
        // is told about the deletion.
        if (requestCode == 245 && resultCode == RESULT_OK)
        {
            File file = new File(Environment.getExternalStorageDirectory() + "/Pictures/SecureCamera/temp.jpg");
            if (file.exists())
            {
                file.delete();
                scanFile(file);
            }
        }
        if (requestCode == 245 && resultCode == RESULT_CANCELED)
        {
            File file = new File(Environment.getExternalStorageDirectory() + "/Pictures/SecureCamera/temp.jpg");
            if (file.exists())
            {
                file.delete();
                scanFile(file);
            }
        }
    }
    /**
     * Back first collapses an expanded bottom sheet and restores the title and drawer icon; only
     * otherwise does it reach the default handling.
     */
    @Override
    public void onBackPressed()
    {
        if (bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED)
        {
            bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
            drawerToggle.setDrawerIndicatorEnabled(true);
            setTitle("TruePhoto");
        }
        else
        {
            super.onBackPressed();
        }
    }
    /**
     * Builds the whole screen state in order: emulator checks that can end the task, view lookups
     * with every action button hidden, listener wiring, default settings and the orientation
     * listener. The defaults (strength 40, quality 100, first spinner entry, encodeStrength 2) are
     * the same values restored when password mode is switched off.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        startService(new Intent(this, StickyService.class));
        // Three independent checks each end the task with a message: the detector library's
        // asynchronous result, a marker file in the data folder, and isEmulator's build property
        // tests.
        if (emulatorCheck == 1)
        {
            EmulatorDetector
                    .with(MainActivity.this)
                    .setCheckTelephony(false)
                    .setDebug(false)
                    .addPackageName("com.bluestacks")
                    .detect(new EmulatorDetector.OnEmulatorDetectorListener()
                    {
                        @Override
                        public void onResult(boolean result)
                        {
                            if (result)
                            {
                                Thread exitThread = new Thread(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        runOnUiThread(new Runnable()
                                        {
                                            @Override
                                            public void run()
                                            {
                                                Toast.makeText(MainActivity.this, getApplicationContext().getString(R.string.ExitCode), Toast.LENGTH_LONG).show();
                                                finishAndRemoveTask();
                                            }
                                        });
                                    }
                                });
                                exitThread.run();
                            }
                        }
                    });
            boolean c = new File("/data/Bluestacks.prop").exists();
            if (c)
            {
                Toast.makeText(MainActivity.this, getApplicationContext().getString(R.string.ExitCode), Toast.LENGTH_LONG).show();
                finishAndRemoveTask();
            }
            if (isEmulator())
            {
                Toast.makeText(MainActivity.this, getApplicationContext().getString(R.string.ExitCode), Toast.LENGTH_LONG).show();
                finishAndRemoveTask();
            }
        }
        cameraView = findViewById(R.id.javaCameraView);
        cameraView.setCvCameraViewListener(this);
        cameraView.setVisibility(View.GONE);
        bottomSheet = BottomSheetBehavior.from(findViewById(R.id.design_bottom_sheet));
        bottomSheet.setBottomSheetCallback(bottomSheetCallback);
        drawerLayout = findViewById(R.id.drawer_layout);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.OpenDrawer, R.string.CloseDrawer);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        openCvStatus = Core.getNumThreads();
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        topToggleButton = findViewById(R.id.imageButton);
        topFirstButton = findViewById(R.id.imageButton1_1);
        topSecondButton = findViewById(R.id.imageButton1_2);
        // Toggle and action buttons start INVISIBLE with zero alpha; the toggle methods compare
        // visibility with INVISIBLE, so GONE would send them down the other branch.
        topToggleButton.setVisibility(View.INVISIBLE);
        topFirstButton.setVisibility(View.INVISIBLE);
        topFirstButton.setAlpha(0.0f);
        topSecondButton.setVisibility(View.INVISIBLE);
        topSecondButton.setAlpha(0.0f);
        aboutButton = findViewById(R.id.button_about);
        helpButton = findViewById(R.id.button_help);
        midToggleButton = findViewById(R.id.imageButton2);
        midFirstButton = findViewById(R.id.imageButton2_1);
        midSecondButton = findViewById(R.id.imageButton2_2);
        midToggleButton.setVisibility(View.INVISIBLE);
        midFirstButton.setVisibility(View.INVISIBLE);
        midFirstButton.setAlpha(0.0f);
        midSecondButton.setVisibility(View.INVISIBLE);
        midSecondButton.setAlpha(0.0f);
        bottomToggleButton = findViewById(R.id.imageButton3);
        bottomFirstButton = findViewById(R.id.imageButton3_1);
        bottomSecondButton = findViewById(R.id.imageButton3_2);
        bottomToggleButton.setVisibility(View.INVISIBLE);
        bottomFirstButton.setVisibility(View.INVISIBLE);
        bottomFirstButton.setAlpha(0.0f);
        bottomSecondButton.setVisibility(View.INVISIBLE);
        bottomSecondButton.setAlpha(0.0f);
        topFirstIconButton = findViewById(R.id.imageButton5);
        topSecondIconButton = findViewById(R.id.imageButton6);
        topFirstTextButton = findViewById(R.id.button2);
        topSecondTextButton = findViewById(R.id.button);
        rateButton = findViewById(R.id.button3);
        rateButton.setVisibility(View.VISIBLE);
        imageView = findViewById(R.id.imageView);
        strengthSeekBar = findViewById(R.id.seekBar);
        qualitySeekBar = findViewById(R.id.seekBar2);
        strengthText = findViewById(R.id.textView2);
        qualityText = findViewById(R.id.textView3);
        switchOne = findViewById(R.id.switch1);
        passwordModeSwitch = findViewById(R.id.modeSwitch);
        resizeSwitch = findViewById(R.id.modeSwitch2);
        passwordEdit = findViewById(R.id.editText);
        // Both shared animations get the same length as the postDelayed delay that follows them in
        // the toggle methods.
        showAnimation.setDuration(animationDuration);
        hideAnimation.setDuration(animationDuration);
        // The text and icon buttons forward their taps to the hidden top pair, so capture and load
        // always pass through captureListener and loadListener with their permission checks.
        topFirstTextButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                topFirstButton.performClick();
            }
        });
        topFirstIconButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                topFirstButton.performClick();
            }
        });
        topSecondTextButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                topSecondButton.performClick();
            }
        });
        topSecondIconButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                topSecondButton.performClick();
            }
        });
        rateButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.bralera.trustycamera"));
                intent.setPackage("com.android.vending");
                startActivity(intent);
            }
        });
        // midFirstButton starts encoding and midSecondButton checking; other code also triggers
        // both through performClick.
        topToggleButton.setOnClickListener(topToggleListener);
        midToggleButton.setOnClickListener(midToggleListener);
        bottomToggleButton.setOnClickListener(bottomToggleListener);
        topFirstButton.setOnClickListener(captureListener);
        topSecondButton.setOnClickListener(loadListener);
        midFirstButton.setOnClickListener(encodeListener);
        midSecondButton.setOnClickListener(decodeListener);
        bottomFirstButton.setOnClickListener(bottomFirstListener);
        bottomSecondButton.setOnClickListener(bottomSecondListener);
        helpButton.setOnClickListener(helpListener);
        aboutButton.setOnClickListener(aboutListener);
        imageView.setOnClickListener(imageClickListener);
        // Tapping the preview takes the current frame as the photo: the frame is copied under the
        // lock, the preview stops, the copy is turned according to the orientation bucket at that
        // moment, portrait is restored, and the time fetch that leads to encoding starts.
        cameraView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The camera thread converts each new frame in place: the tapped one is copied whole
                synchronized (MainActivity.this)
                {
                    image.release();
                    currentFrame.copyTo(image);
                }
                cameraView.disableView();
                rotation = orientation;
                // Case 1 flips both axes, a half turn; case 2 flips horizontally then transposes,
                // a quarter turn counter-clockwise; case 3 keeps the frame; 0 falls to the
                // default, transpose then horizontal flip, a quarter turn clockwise.
                switch (rotation)
                {
                    case 1:
                        Core.flip(image, image, 0);
                        Core.flip(image, image, 1);
                        break;
                    case 2:
                        Core.flip(image, image, 1);
                        Core.transpose(image, image);
                        break;
                    case 3:
                        break;
                    default:
                        Core.transpose(image, image);
                        Core.flip(image, image, 1);
                        break;
                }
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                cameraView.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                topFirstIconButton.setVisibility(View.VISIBLE);
                topSecondIconButton.setVisibility(View.VISIBLE);
                topFirstTextButton.setVisibility(View.VISIBLE);
                topSecondTextButton.setVisibility(View.VISIBLE);
                if (mode == 1) rateButton.setVisibility(View.VISIBLE);
                // The frame arrived as RGB from onCameraFrame, so one swap gives the BGR order the
                // rest of the code expects.
                Imgproc.cvtColor(image, image, Imgproc.COLOR_RGB2BGR);
                imageState = 0;
                new NtpTimeTask().execute();
            }
        });
        strengthSeekBar.setOnSeekBarChangeListener(strengthSeekListener);
        qualitySeekBar.setOnSeekBarChangeListener(qualitySeekListener);
        strengthText.setText("" + strengthSeekBar.getProgress());
        qualityText.setText("" + qualitySeekBar.getProgress());
        strengthSpinner = findViewById(R.id.spinner);
        ArrayAdapter spinnerArrayAdapter = new ArrayAdapter(this, R.layout.my_spinner, strengthLabels);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        strengthSpinner.setAdapter(spinnerArrayAdapter);
        strengthSpinner.setOnItemSelectedListener(strengthSpinnerListener);
        // Switching on reveals the password, strength and spinner controls; switching off hides
        // them and resets password, both seek bars, the spinner and encodeStrength to the
        // plain-mode defaults, so plain-mode encoding and checking use the same settings.
        passwordModeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (passwordModeSwitch.isChecked())
                {
                    (findViewById(R.id.bottomsheet_text)).setVisibility(View.VISIBLE);
                    (findViewById(R.id.bottomsheet_text6)).setVisibility(View.VISIBLE);
                    (findViewById(R.id.seekBar)).setVisibility(View.VISIBLE);
                    (findViewById(R.id.textView2)).setVisibility(View.VISIBLE);
                    (findViewById(R.id.spinner)).setVisibility(View.VISIBLE);
                    (findViewById(R.id.editText)).setVisibility(View.VISIBLE);
                    (findViewById(R.id.bottomsheet_text10)).setVisibility(View.VISIBLE);
                    passwordModeSwitch.setTrackTintList(ColorStateList.valueOf(getResources().getColor(R.color.green)));
                }
                else
                {
                    (findViewById(R.id.bottomsheet_text)).setVisibility(View.INVISIBLE);
                    (findViewById(R.id.bottomsheet_text3)).setVisibility(View.INVISIBLE);
                    (findViewById(R.id.bottomsheet_text5)).setVisibility(View.INVISIBLE);
                    (findViewById(R.id.bottomsheet_text6)).setVisibility(View.INVISIBLE);
                    (findViewById(R.id.seekBar)).setVisibility(View.INVISIBLE);
                    (findViewById(R.id.textView2)).setVisibility(View.INVISIBLE);
                    (findViewById(R.id.spinner)).setVisibility(View.INVISIBLE);
                    (findViewById(R.id.editText)).setVisibility(View.INVISIBLE);
                    password = "/%:+=)-_@#$&!?\u00bf\u00a1$&";
                    strengthSeekBar.setProgress(40);
                    qualitySeekBar.setProgress(100);
                    strengthSpinner.setSelection(0);
                    encodeStrength = 2;
                    (findViewById(R.id.bottomsheet_text10)).setVisibility(View.INVISIBLE);
                    passwordModeSwitch.setTrackTintList(ColorStateList.valueOf(getResources().getColor(R.color.gray)));
                }
            }
        });
        // setProgress runs the seek listeners wired above, which also refresh the labels.
        strengthSeekBar.setProgress(40);
        qualitySeekBar.setProgress(100);
        strengthSpinner.setSelection(0);
        encodeStrength = 2;
        // Buckets the sensor angle into quarter turns: 315 to 44 degrees give 0, 45 to 134 give 1,
        // 135 to 224 give 2, 225 to 314 give 3. Example: 100 degrees gives (145 / 90) % 4 = 1. The
        // unknown value -1 gives 44 / 90 = 0.
        orientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL)
        {
            @Override
            public void onOrientationChanged(int orientationValue)
            {
                orientation = ((orientationValue + 45) / 90 ) % 4;
            }
        };
        // Without a usable sensor orientation stays 0, so every tap takes the default quarter turn
        // clockwise.
        if (orientationListener.canDetectOrientation())
        {
            orientationListener.enable();
        }
        else
        {
            orientationListener = null;
        }
    }
    /**
     * orientationListener is null on devices where onCreate found no usable sensor, hence the
     * check before disabling it.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (cameraView != null)
        {
            cameraView.disableView();
        }
        if (orientationListener != null)
        {
            orientationListener.disable();
        }
    }
    /**
     * The home button does nothing unless the drawer is open or the bottom sheet is expanded; in
     * those cases it acts like Back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            if (!drawerLayout.isDrawerOpen(Gravity.START) && bottomSheet.getState() != BottomSheetBehavior.STATE_EXPANDED)
            {
                return true;
            }
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Stops the preview when the activity leaves the foreground; it starts again through the
     * capture button or the OpenCV loader callback.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        if (cameraView != null)
            cameraView.disableView();
    }
    /**
     * Resumes the action that asked for permission, keyed by the codes from requestPermission.
     * Capture chains a second request, 584, for the camera when storage is granted but the camera
     * is not. Each denial shows a dismissible snackbar and drops the action.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            case 125:
            {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    createFolders();
                    if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
                    {
                        startCamera();
                    }
                    else
                    {
                        ActivityCompat.requestPermissions(this, new String[]
                                {
                                        Manifest.permission.CAMERA,
                                }, 584);
                    }
                }
                else
                {
                    Snackbar snackbar = Snackbar.make(findViewById(R.id.imageView), getApplicationContext().getString(R.string.AllowWritePermission), Snackbar.LENGTH_LONG);
                    snackbar.setAction(getApplicationContext().getString(R.string.Dismiss), new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                        }
                    });
                    snackbar.show();
                }
                break;
            }
            case 584:
            {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    startCamera();
                }
                else
                {
                    Snackbar snackbar = Snackbar.make(findViewById(R.id.imageView), getApplicationContext().getString(R.string.AllowCameraPermission), Snackbar.LENGTH_LONG);
                    snackbar.setAction(getApplicationContext().getString(R.string.Dismiss), new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                        }
                    });
                    snackbar.show();
                }
                break;
            }
            case 887:
            {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    createFolders();
                    // Retries the embedding job with the image and password as they currently
                    // stand.
                    startEmbedding();
                }
                else
                {
                    Snackbar snackbar = Snackbar.make(findViewById(R.id.imageView), getApplicationContext().getString(R.string.AllowWritePermission), Snackbar.LENGTH_LONG);
                    snackbar.setAction(getApplicationContext().getString(R.string.Dismiss), new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                        }
                    });
                    snackbar.show();
                }
                break;
            }
            case 888:
            {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    createFolders();
                    pickImage();
                }
                else
                {
                    Snackbar snackbar = Snackbar.make(findViewById(R.id.imageView), getApplicationContext().getString(R.string.AllowWritePermission), Snackbar.LENGTH_LONG);
                    snackbar.setAction(getApplicationContext().getString(R.string.Dismiss), new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                        }
                    });
                    snackbar.show();
                }
                break;
            }
            case 644:
            {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    createFolders();
                    // Clicks the decode button again so its password parsing runs with the
                    // permission now held.
                    midSecondButton.performClick();
                }
                else
                {
                    Snackbar snackbar = Snackbar.make(findViewById(R.id.imageView), getApplicationContext().getString(R.string.AllowWritePermission), Snackbar.LENGTH_LONG);
                    snackbar.setAction(getApplicationContext().getString(R.string.Dismiss), new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                        }
                    });
                    snackbar.show();
                }
                break;
            }
        }
    }
    /**
     * If the bundled native libraries cannot be loaded, falls back to the asynchronous OpenCV
     * loader, whose callback enables the camera view once loading succeeds.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        if (!OpenCVLoader.initDebug())
        {
            Log.e("MainActivity", "  OpenCVLoader.initDebug(), not working.");
            OpenCVLoader.initAsync("3.4.1", this, loaderCallback);
        }
        else
        {
            Log.d("MainActivity", "  OpenCVLoader.initDebug(), working.");
        }
    }
    /**
     * Mirrors startEmbedding for checking: eight ExtractTasks produce per-strip masks, and a join
     * thread stitches them into one block mask, cleans it, counts flagged blocks and, when fewer
     * than 90 percent are flagged, paints those blocks red in image before showing it. The image
     * is not resized here, so it must have the dimensions it had when marked, or the strip split
     * and bit order shift.
     */
    public void startExtraction()
    {
        if (imageState == 1)
        {
            Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.TakeOrLoad), Toast.LENGTH_LONG).show();
        }
        else
        {
            if (extractTasks[0] == null)
            {
                Snackbar snackbar = Snackbar.make(findViewById(R.id.imageView), getApplicationContext().getString(R.string.WorkingInBack), Snackbar.LENGTH_INDEFINITE);
                snackbar.show();
                int numRows = image.rows() / 8;
                int numCols = image.cols() / 8;
                int numSplit = numRows / 8;
                for (int s = 0; s < 7; s++)
                {
                    extractInputs[s] = image.submat(s * numSplit * 8, s * numSplit * 8 + numSplit * 8, 0, numCols*8);
                    extractTasks[s] = new ExtractTask();
                    extractTasks[s].executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, extractInputs[s]);
                }
                extractInputs[7] = image.submat(numSplit * 7 * 8, numRows * 8, 0, (numCols*8));
                extractTasks[7] = new ExtractTask();
                extractTasks[7].executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, extractInputs[7]);
                Thread extractThread = new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {

                            }
                        });
                        for (int i = 0; i < 8; i++)
                        {
                            try
                            {
                                extractResults[i] = extractTasks[i].get();
                            }
                            catch (InterruptedException e)
                            {
                                e.printStackTrace();
                            }
                            catch (ExecutionException e)
                            {
                                e.printStackTrace();
                            }
                        }
                        int numRows = image.rows() / 8;
                        int numCols = image.cols() / 8;
                        int numSplit = numRows / 8;
                        mask = Mat.zeros(numRows, numCols, CvType.CV_8U);
                        for (int s = 0; s < 7; s++)
                        {
                            // Strip s of the mask spans block rows s * numSplit to s * numSplit +
                            // numSplit, the same split used to cut image, so each task's mask
                            // lands on its own strip's blocks.
                            extractResults[s].copyTo(mask.submat(s * numSplit, s * numSplit + numSplit, 0, (numCols)));
                        }
                        extractResults[7].copyTo(mask.submat(numSplit * 7, numRows, 0, (numCols)));
                        // Fill enclosed holes in the tamper mask, then clean it up morphologically
                        int smoothRange = 1;
                        Mat maskFiller = Mat.zeros(numRows, numCols, CvType.CV_8U);
                        // Example: a ring of flagged blocks around untouched ones. The padded copy
                        // gets a zero border, so the flood from the corner reaches every zero cell
                        // connected to the outside and sets it to 255, leaving flagged cells (1)
                        // and the enclosed zeros. After bitwise_not, outside cells are 0, flagged
                        // cells 254 and enclosed cells 255; cropping the border and OR-ing into
                        // the mask flags the ring and its inside.
                        Mat matFiller = Mat.zeros(numRows + 2, numCols + 2, CvType.CV_8U);
                        mask.copyTo(matFiller.submat(1, numRows + 1, 1, numCols + 1));
                        // floodFill needs its mask two pixels larger in each dimension than the
                        // image it fills.
                        Mat floodFiller = Mat.zeros(matFiller.height() + 2, matFiller.width() + 2, CvType.CV_8U);
                        Imgproc.floodFill(matFiller, floodFiller, new Point(0.0, 0.0), new Scalar(255.0));
                        Core.bitwise_not(matFiller, matFiller);
                        matFiller = matFiller.submat(smoothRange, matFiller.height() - smoothRange, smoothRange, matFiller.width() - smoothRange);
                        Core.bitwise_or(mask, matFiller, mask);
                        // Erosion then dilation with a 3 by 3 kernel, an opening, removes flagged
                        // areas thinner than three blocks, such as a lone mismatched block, while
                        // larger regions keep roughly their shape.
                        Imgproc.erode(mask, mask, Mat.ones(3, 3, CvType.CV_8U));
                        Imgproc.dilate(mask, mask, Mat.ones(3, 3, CvType.CV_8U));
                        tamperCount = Core.countNonZero(mask);
                        maskPixelCount = mask.rows() * mask.cols();
                        // Any flagged block sets authentic; 90 percent of the blocks is the line
                        // between marking regions and reporting a whole-image mismatch. Example:
                        // 150 by 112 blocks give 16800 cells, so 15120 or more flagged blocks skip
                        // the marking.
                        authentic = false;
                        if (tamperCount != 0)
                        {
                            authentic = true;
                            if (tamperCount < Math.round(maskPixelCount * .9))
                            {
                                for (int row = 0; row < numRows; row++)
                                {
                                    for (int col = 0; col < numCols; col++)
                                    {
                                        if (mask.get(row, col)[0] != 0)
                                        {
                                            Mat block = image.submat(row * 8, row * 8 + 8, col * 8, col * 8 + 8);
                                            // Scalar(0, 0, 255) is pure red in BGR order and fills
                                            // the whole 8x8 pixel block.
                                            block.setTo(new Scalar(0.0, 0.0, 255.0));
                                        }
                                    }
                                }
                            }
                        }
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // Converts to RGB so matToBitmap can fill an RGB_565 bitmap from
                                // the three-channel Mat; image stays RGB afterwards.
                                Imgproc.cvtColor(image, image, Imgproc.COLOR_BGR2RGB);
                                Bitmap bitmap = Bitmap.createBitmap(image.cols(), image.rows(), Bitmap.Config.RGB_565);
                                Utils.matToBitmap(image, bitmap);
                                showBitmap(bitmap);
                                Snackbar snackbar;
                                if (!authentic)
                                {
                                    snackbar = Snackbar.make(findViewById(R.id.imageView), getApplicationContext().getString(R.string.ImageAuthentic), Snackbar.LENGTH_INDEFINITE);
                                    snackbar.setAction(getApplicationContext().getString(R.string.Dismiss), new View.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(View v)
                                        {
                                        }
                                    });
                                    snackbar.show();
                                }
                                else
                                {
                                    if (tamperCount < Math.round(maskPixelCount * .9))
                                    {
                                        snackbar = Snackbar.make(findViewById(R.id.imageView), getApplicationContext().getString(R.string.ImageNotAuthentic), Snackbar.LENGTH_INDEFINITE);
                                        snackbar.setAction(getApplicationContext().getString(R.string.Dismiss), new View.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(View v)
                                            {
                                            }
                                        });
                                        snackbar.show();
                                    }
                                    else
                                    {
                                        snackbar = Snackbar.make(findViewById(R.id.imageView), getApplicationContext().getString(R.string.ImageNotAuthenticOver90), Snackbar.LENGTH_INDEFINITE);
                                        snackbar.setAction(getApplicationContext().getString(R.string.Dismiss), new View.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(View v)
                                            {
                                            }
                                        });
                                        snackbar.show();
                                    }
                                }
                            }
                        });
                        // Clearing the slots lets the next check start; with imageState back at 1
                        // it needs a new photo.
                        for (int i = 0; i < 8; i++)
                            extractTasks[i] = null;
                        imageState = 1;
                    }
                });
                extractThread.start();
                midFirstButton.startAnimation(hideAnimation);
                midFirstButton.setAlpha(1.0f);
                midSecondButton.startAnimation(hideAnimation);
                midSecondButton.setAlpha(1.0f);
                midToggleButton.postDelayed
                        (
                                new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        midFirstButton.setVisibility(View.INVISIBLE);
                                        midFirstButton.setAlpha(0.0f);
                                        midSecondButton.setVisibility(View.INVISIBLE);
                                        midSecondButton.setAlpha(0.0f);
                                    }
                                },
                                animationDuration
                        );
            }
            else
            {
                midFirstButton.startAnimation(hideAnimation);
                midFirstButton.setAlpha(1.0f);
                midSecondButton.startAnimation(hideAnimation);
                midSecondButton.setAlpha(1.0f);
                midToggleButton.postDelayed
                        (
                                new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        midFirstButton.setVisibility(View.INVISIBLE);
                                        midFirstButton.setAlpha(0.0f);
                                        midSecondButton.setVisibility(View.INVISIBLE);
                                        midSecondButton.setAlpha(0.0f);
                                    }
                                },
                                animationDuration
                        );
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.AlreadyWorking), Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }
    /**
     * Logs the build identifiers, then reports an emulator when the product is one of the listed
     * SDK images, the fingerprint contains "generic", the manufacturer or model matches the listed
     * emulator names, or brand and device both contain "generic". It reads only static Build
     * fields.
     */
    public boolean isEmulator()
    {
        String prod = "Build.PRODUCT " + Build.PRODUCT + "\n";
        String finger = "Build.FINGERPRINT " + Build.FINGERPRINT + "\n";
        String manu = "Build.MANUFACTURER " + Build.MANUFACTURER + "\n";
        String model = "Build.MODEL " + Build.MODEL + "\n";
        String brand = "Build.BRAND " + Build.BRAND + "\n";
        String device = "Build.DEVICE " + Build.DEVICE + "\n";
        Log.i("LOB", prod + finger + manu + model + brand + device);
        Boolean result = "google_sdk".equals(Build.PRODUCT)
                || "sdk_google_phone_x86".equals(Build.PRODUCT)
                || "sdk".equals(Build.PRODUCT)
                || "sdk_x86".equals(Build.PRODUCT)
                || "vbox86p".equals(Build.PRODUCT)
                || Build.FINGERPRINT.contains("generic")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86");
        if (result)
            return true;
        return (Build.BRAND.contains("generic")
                && Build.DEVICE.contains("generic"));
    }
    /**
     * Runs extract on one strip off the UI thread; the strength seek bar, encodeStrength and
     * passwordKey are read when the task runs, not when it is created. The join thread collects
     * the result through get(), while onPostExecute only forwards it to an empty hook.
     */
    private class ExtractTask extends AsyncTask<Mat, Void, Mat>
    {
        @Override
        protected void onPreExecute()
        {
        }
        @Override
        protected Mat doInBackground(Mat... inputMat)
        {
            int encodeQuality = strengthSeekBar.getProgress();
            return extract(inputMat[0], encodeQuality,  encodeStrength, 2, 8, passwordKey.longValue());
        }
        protected void onExtracted(Mat result)
        {
        }
        @Override
        protected void onPostExecute(Mat result)
        {
            onExtracted(result);
        }
    }
    /**
     * Runs embed on one strip off the UI thread with the same shared settings as ExtractTask, read
     * when the task runs; the marked strip is collected through get() by the join thread in
     * startEmbedding.
     */
    private class EmbedTask extends AsyncTask<Mat, Void, Mat>
    {
        @Override
        protected void onPreExecute()
        {
        }
        @Override
        protected Mat doInBackground(Mat... inputMat)
        {
            int encodeQuality = strengthSeekBar.getProgress();
            return embed(inputMat[0], encodeQuality,  encodeStrength, 2, 8, passwordKey.longValue());
        }
        protected void onEmbedded(Mat result)
        {
        }
        @Override
        protected void onPostExecute(Mat result)
        {
            onEmbedded(result);
        }
    }
    /**
     * Fetches network time with a 5 second timeout and returns it as Date.toString() text in the
     * device's default time zone, or null on any lookup or network failure; onPostExecute hands
     * the result to onTimeFetched on the UI thread.
     */
    class NtpTimeTask extends AsyncTask<String, String, String>
    {
        @Override
        protected String doInBackground(String... strings)
        {
            String s = null;
            InetAddress inetAddress;
            NTPUDPClient timeClient = new NTPUDPClient();
            timeClient.setDefaultTimeout(5000);
            try
            {
                inetAddress = InetAddress.getByName("pool.ntp.org");
                TimeInfo timeInfo;
                timeInfo = timeClient.getTime(inetAddress);
                timeInfo.computeDetails();
                // The server's transmit timestamp, converted to Java milliseconds, is taken as the
                // current time.
                long returnTime = timeInfo.getMessage().getTransmitTimeStamp().getTime();

                // Date in a presentable format.
                Date time = new Date(returnTime);
                s = time.toString();
            }
            catch (UnknownHostException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            return s;
        }
        /**
         * Opens the system data usage screen by explicit component name, so the user can turn on
         * mobile data after a failed time fetch.
         */
        public void openDataSettings()
        {
            Intent intentDataUsage = new Intent();
            intentDataUsage.setComponent(new ComponentName("com.android.settings","com.android.settings.Settings$DataUsageSummaryActivity"));
            startActivityForResult(intentDataUsage, 1);
        }
        /**
         * On failure the photo stays unmarked: the image view shows a placeholder drawable and the
         * data settings open. On success the time is stored and the encode button is clicked,
         * which draws it onto the photo and starts embedding.
         */
        protected void onTimeFetched(String timeString)
        {
            if (timeString == null)
            {
                Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.CannotRetrieveTime), Toast.LENGTH_LONG).show();
                imageView.setImageResource(R.drawable.chenar2v3);
                openDataSettings();
            }
            else
            {
                ntpTime = timeString;
                midFirstButton.performClick();
            }
        }
        @Override
        protected void onPostExecute(String timeString)
        {
            onTimeFetched(timeString);
        }
    }
}
