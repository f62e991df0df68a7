/*
 * Draws a fire-danger dial. Each draw decodes the sign bitmap and scales it to fit the view while
 * keeping its aspect ratio. It then draws a needle whose angle comes from the value stored by
 * setGFDI. That value is mapped piecewise onto a 0-180 degree sweep. The needle moves only when
 * the view is next drawn after setGFDI.
 */
package com.miririx.weatherbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class StatusImageView extends View {

    /**
     * Last value passed to setGFDI. It starts at 0, which puts the needle at the left end of the
     * dial.
     */
    double gfdi = 0;
    public StatusImageView(Context context) {
        super(context);
    }

    public StatusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGFDI(double gfdi){
        this.gfdi = gfdi;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Paint p = new Paint();

        Bitmap img = BitmapFactory.decodeResource(getResources(), R.mipmap.firedangersign);
        Rect r = new Rect(0,0,canvas.getWidth(), canvas.getHeight());
        // An image proportionally wider than the canvas fills the width and is centred vertically;
        // otherwise it fills the height and is centred horizontally. For example, a 200x100 image
        // on a 400x400 canvas gets h = 200, top = 100 and bottom = 300.
        if((double)img.getWidth() / img.getHeight() > (double)canvas.getWidth() / canvas.getHeight()){
            double h = (double)canvas.getWidth() * img.getHeight() / img.getWidth();
            r.top = (int)((canvas.getHeight() - h) / 2);
            r.bottom = (int)(r.top + h);
        }else{
            double w = (double)canvas.getHeight() * img.getWidth() / img.getHeight();
            r.left = (int)((canvas.getWidth() - w) / 2);
            r.right = (int)(r.left + w);
        }
        // The white fill covers the bands left around the scaled image.
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(img, null, r, null);

        p.setColor(Color.BLACK);
        p.setStrokeWidth(3);

        // Map the index onto the dial's 0-180 degree scale, 30 degrees per band
        double index = gfdi;
        // Band edges land on 30, 60, 90, 120 and 150 degrees. A value of 30 falls in the
        // 24.5..49.5 band and gives 60 + 30 * 5.5 / 25 = 66.6 degrees. Anything from 124.5 up pins
        // the needle at 180.
        if(index < 11.5){
            index = 30 * (index / 11.5);
        }else if(index < 24.5){
            index = 30 + 30 * ((index - 11.5) / 13);
        }else if(index < 49.5){
            index = 60 + 30 * ((index - 24.5) / 25);
        }else if(index < 74.5){
            index = 90 + 30 * ((index - 49.5) / 25);
        }else if(index < 99.5){
            index = 120 + 30 * ((index - 74.5) / 25);
        }else if(index < 124.5){
            index = 150 + 30 * ((index - 99.5) / 25);
        }else{
            index = 180;
        }

        // Only negative input can leave the range here, because the first band scales it straight
        // through.
        if(index < 0){
            index = 0;
        }else if(index > 180){
            index = 180;
        }

        // Converts to radians so that sin gives the x offset and cos the y offset. Dial 0 becomes
        // 270 degrees and points left. Dial 90 becomes 180 degrees and points up, since screen y
        // grows downward. Dial 180 points right.
        double angle = (Math.PI) * (270 - index) / 180;
        double delta_angle = 0.04;
        double length1 = 0.7;
        double length2 = 0.65;

        // The shaft runs from a pivot at the image's horizontal centre, 95% of the way down, to a
        // tip at 0.7 of the image height. The short lines from the tip back to 0.65 of the height,
        // at plus and minus 0.04 radians, form the arrowhead.
        canvas.drawLine((r.left + r.right) / 2, (float)(r.top + (r.bottom - r.top) * 0.95), (float)((r.left + r.right) / 2 + Math.sin(angle) * (r.bottom - r.top) * length1), (float)(r.top + (r.bottom - r.top) * 0.95 + Math.cos(angle) * (r.bottom - r.top) * length1), p);
        canvas.drawLine((float)(r.left + (r.right - r.left) / 2 + Math.sin(angle) * (r.bottom - r.top) * length1), (float)(r.top + (r.bottom - r.top) * 0.95 + Math.cos(angle) * (r.bottom - r.top) * length1), (float)(r.left + (r.right - r.left) / 2 + Math.sin(angle + delta_angle) * (r.bottom - r.top) * length2), (float)(r.top + (r.bottom - r.top) * 0.95 + Math.cos(angle + delta_angle) * (r.bottom - r.top) * length2), p);
        canvas.drawLine((r.left + (r.right - r.left) / 2), (float)(r.top + (r.bottom - r.top) * 0.95), (float)(r.left + (r.right - r.left) / 2 + Math.sin(angle) * (r.bottom - r.top) * length1), (float)(r.top + (r.bottom - r.top) * 0.95 + Math.cos(angle) * (r.bottom - r.top) * length1), p);
        canvas.drawLine((float)(r.left + (r.right - r.left) / 2 + Math.sin(angle) * (r.bottom - r.top) * length1), (float)(r.top + (r.bottom - r.top) * 0.95 + Math.cos(angle) * (r.bottom - r.top) * length1), (float)(r.left + (r.right - r.left) / 2 + Math.sin(angle - delta_angle) * (r.bottom - r.top) * length2), (float)(r.top + (r.bottom - r.top) * 0.95 + Math.cos(angle - delta_angle) * (r.bottom - r.top) * length2), p);

    }
}
