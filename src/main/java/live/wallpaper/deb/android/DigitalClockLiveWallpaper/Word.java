/*
 * Renders one line of text, such as a time or date, as a row of animated Letter objects. makeWord
 * rebuilds fullWord from the current clock according to wordType and recomputes one centred origin
 * per character. addNext is called every frame: it emits the next character as a Letter until the
 * whole word has been emitted, then waits until the last letter's delayForUpdate reaches zero and
 * starts over. The run methods draw every Letter, with or without the shared parallax shifts, and
 * remove dead ones. A single counter tracks the next character and is shared by all the adding
 * methods.
 */
package live.wallpaper.deb.android.DigitalClockLiveWallpaper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class Word {


    /**
     * Copy of the location. Only its y value is used, as the row height in makeWord.
     */
    PVector origin;
    /**
     * One start position per character of fullWord, rebuilt whenever makeWord runs.
     */
    PVector[] origins;
    ArrayList<Letter> letters;
    Paint paint;
    float width;
    float height;
    Context con;
    /**
     * Starting text. It also sets the layout of a Word whose wordType is empty, since makeWord
     * never replaces it.
     */
    String fullWord = "10:55:05 AM";
    String wordType;
    float initialSize = 25;
    /**
     * Countdown used by addNextpre; addNext also resets it to 5.
     */
    int   delaycounter = 4;
    int   delaycounter_alt = 2;
    float spacing = 0.8f;

    /**
     * Formats the current instant using the default locale and time zone, with a new formatter on
     * each call.
     */
    private String getCurrentTime(String Format) {

        SimpleDateFormat sdf = new SimpleDateFormat(Format);

        return sdf.format(new Date());
    }

    /**
     * "HH" gives a 00–23 hour; GetHour's "hh" gives 01–12.
     */
    String GetHour24() {

        return getCurrentTime("HH");
    }

    String GetHour() {

        return getCurrentTime("hh");
    }

    String GetMinute() {

        return getCurrentTime("mm");
    }

    String GetSec() {
        return getCurrentTime("ss");
    }

    String GetMonth() {

        return getCurrentTime("MM");
    }

    String GetAMPM() {

        return getCurrentTime("a");
    }

    private String GetMonthName3() {
        return getCurrentTime("MMM");
    }

    private String GetMonthName() {
        return getCurrentTime("MMMM");
    }

    private String GetDate() {

        return getCurrentTime("dd");
    }

    String GetYear() {
        return getCurrentTime("yyyy");
    }

    String GetDay() {
        return getCurrentTime("EEEE");
    }

    String GetDay3() {
        return getCurrentTime("EEE");
    }

    /**
     * Lays out the 11-character default word without the spacing factor. With w = 1080 and rad =
     * 50, the total is 550, startX is 265, and the row sits at one third of the height.
     */
    Word(Context c, PVector location, int col, float w, float h, float rad, String def, String font) {

        origin = location.get();
        letters = new ArrayList<Letter>();
        con = c;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(col);
        // The paint's text size stays at 25; each Letter receives initialSize as its own size.
        paint.setTextSize(25);
        paint.setTypeface(Typeface.createFromAsset(c.getAssets(), font));

        width = w;
        height = h;
        initialSize = rad;
        wordType = def;

        int noOfLetters = fullWord.length();
        int totalWidthForWord = noOfLetters * (int) initialSize;

        float startX = (w - totalWidthForWord) / 2;
        float startY = height * 1 / 3;


        origins = new PVector[noOfLetters];
        for (int x = 0; x < noOfLetters; x++) {
            origins[x] = new PVector(x * initialSize + startX, startY);

        }
        Log.i("Test",

                "\n GetHour " + GetHour() +
                        "\n GetHour24 " + GetHour24() +
                        "\n GetMinute " + GetMinute() +
                        "\n GetAMPM " + GetAMPM() +
                        "\n GetSec " + GetSec() +
                        "\n GetDate " + GetDate() +
                        "\n GetMonth " + GetMonth() +
                        "\n GetMonthName3 " + GetMonthName3() +
                        "\n GetYear " + GetYear() +
                        "\n GetDay " + GetDay() +
                        "\n GetDay3 " + GetDay3() +
                        "\n GetMonthname " + GetMonthName()
        );


    }

    /**
     * An empty wordType leaves the text and layout untouched. Any other value recomputes origins,
     * even when no branch matches and fullWord keeps its old text.
     */
    private void makeWord() {
        if(!wordType.equals("") )
        {
           if( wordType.equals("hh_mm") )
           {
               fullWord = GetHour() + Utility.TimeSeperator + GetMinute() + " " + GetAMPM();
           }
           else if( wordType.equals("hh_mm_ss") )
           {
               fullWord = GetHour() + Utility.TimeSeperator + GetMinute() + Utility.TimeSeperator + GetSec() + " " + GetAMPM();
           }
           else if( wordType.equals("HH_mm"))
           {
               fullWord = GetHour24() + Utility.TimeSeperator + GetMinute();
           }
           else if( wordType.equals("HH_mm_ss"))
           {
               fullWord = GetHour24() + Utility.TimeSeperator + GetMinute() + Utility.TimeSeperator + GetSec() ;
           }
            else if( wordType.equals("DD_MM_YYYY"))
            {
                fullWord = GetDate() + "/" + GetMonth() + "/" + GetYear();
            }
            else if( wordType.equals("DD_MMM_YYYY"))
            {
                fullWord = GetDate() + " " + GetMonthName3() + " " + GetYear();
            }
            else if( wordType.equals("EEEE_MMMM_DD_YYYY"))
            {
                fullWord = GetDay() + " " + GetMonthName() + " " + GetDate() + " " + GetYear();
            }
            else if( wordType.equals("EEE_MMM_DD"))
            {
                fullWord = GetDay3() + " " + GetMonthName3() + " " + GetDate();
            }
            else if( wordType.equals("EEE_MMM_DD_YYYY"))
            {
                fullWord = GetDay3() + " " + GetMonthName3() + " " + GetDate() + "," + GetYear();
            }
            else if( wordType.equals("EEEE_MMMM"))
            {
                fullWord = GetDay() + "," + GetMonthName();
            }
            else if( wordType.equals("MMMM_YYYY"))
            {
                fullWord = GetMonthName() + "," + GetYear();
            }
            else if( wordType.equals("EEEE"))
            {
                fullWord = GetDay() ;
            }
            else if( wordType.equals("MMMM"))
            {
                fullWord = GetMonthName();
            }
            else if( wordType.equals("YYYY"))
            {
                fullWord = GetYear();
            }


            int noOfLetters = fullWord.length();
            // The pitch is the integer part of initialSize times spacing. For 8 characters with
            // initialSize = 50 and spacing = 0.8, the total is 320; on width 1080, startX is 380
            // and the letters start at 380, 420, 460 and so on.
            int totalWidthForWord = (int)((int)initialSize * noOfLetters * spacing);

            float startX = (width - totalWidthForWord) / 2;
            float startY = origin.y;

            origins = new PVector[noOfLetters];
            for (int x = 0; x < noOfLetters; x++) {
                origins[x] = new PVector((x * initialSize * spacing + startX), startY);

            }


        }
    }

    int counter = 0;

    /**
     * Emits on the second call and then on every third call, cycling through fullWord one
     * character at a time and wrapping the counter at origins.length.
     */
    void addRandomLetter(int color, PVector loc, float rad) {

        delaycounter_alt--;
        if (delaycounter_alt == 0) {
            delaycounter_alt = 3;
            paint.setColor(color);
            letters.add(new Letter(loc, paint, width, height, rad, fullWord.substring(counter, counter + 1), 50, true, false));
            counter++;
            if (counter == origins.length) {
                counter = 0;
            }
        }
    }

    /**
     * Refreshes the word and emits on the fourth call and then every fifth call. It stops adding
     * once the list holds twice the word length.
     */
    void addNextpre(int color, float rad) {

        delaycounter--;
        if (delaycounter == 0) {
            makeWord();
            delaycounter = 5;
            if (counter >= origins.length) {
                counter = 0;
            }
            if (letters.size() < fullWord.length() * 2) {
                paint.setColor(color);
                letters.add(new Letter(new PVector(origins[counter]), paint, width, height, initialSize, fullWord.substring(counter, counter + 1), 100, false, true));
                counter++;
                if (counter == origins.length) {
                    counter = 0;
                }
            }
        }
    }


    boolean fullwordWritten = false;

    /**
     * Adds one character per call. Each letter's delay grows with its index, so counter 3 gets 3 ×
     * 10 + 50 = 80.
     */
    void addNext(int color, float rad) {
        makeWord();
        delaycounter = 5;
        if (!fullwordWritten && counter < origins.length) {
            paint.setColor(color);
            letters.add(new Letter(new PVector(origins[counter]), paint, width, height, initialSize, fullWord.substring(counter, counter + 1), counter * 10 + 50, false, true));
            counter++;
        }
        // Once every character has been emitted, or the text got shorter than the characters
        // already emitted, no more letters are added until the reset below.
        if (counter >= origins.length) {
            fullwordWritten = true;
        }

        // The next pass starts only when the most recently added letter reports delayForUpdate of
        // zero.
        if ((fullwordWritten) && (letters.get(letters.size() - 1).delayForUpdate == 0)) {
            counter = 0;
            fullwordWritten = false;
        }

    }

    /**
     * save/restore keeps each letter's canvas changes from affecting the next letter. Dead letters
     * are removed through the iterator, so the list can shrink during the loop.
     */
    void run(Canvas canvas, PointF[] shifts) {
        Iterator<Letter> it = letters.iterator();
        while (it.hasNext()) {
            Letter p = it.next();
            canvas.save();
            p.run(canvas, shifts);
            canvas.restore();
            if (p.isDead()) {
                it.remove();
            }
        }
    }
    /**
     * Same loop as the parallax version, but with no layer shifts applied.
     */
    void run(Canvas canvas) {
        Iterator<Letter> it = letters.iterator();
        while (it.hasNext()) {
            Letter p = it.next();
            canvas.save();
            p.run(canvas);
            canvas.restore();
            if (p.isDead()) {
                it.remove();
            }
        }
    }



}
