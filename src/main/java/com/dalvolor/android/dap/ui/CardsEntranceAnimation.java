/*
 * Runnable that plays an entrance animation on three cards. Each card starts fully transparent and
 * shifted down by offset plus its own measured height. It then fades in and slides back to its
 * laid-out position over 500 ms with a fast-out-slow-in curve. Start delays of 100, 200 and 300 ms
 * make the cards arrive one after another. Because it reads measured sizes, it gives the intended
 * travel only after the cards have been measured.
 */
package com.dalvolor.android.dap.ui;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.CardView;

final class CardsEntranceAnimation implements Runnable {
    final DrawAndPaintActivity activity;
    final CardView firstCard;
    final int offset;
    final CardView secondCard;
    final CardView thirdCard;

    CardsEntranceAnimation(DrawAndPaintActivity activity, CardView firstCard, int offset, CardView secondCard, CardView thirdCard) {
        this.activity = activity;
        this.firstCard = firstCard;
        this.offset = offset;
        this.secondCard = secondCard;
        this.thirdCard = thirdCard;
    }

    @Override
    public final void run() {
        firstCard.setPivotX(firstCard.getMeasuredWidth() / 2);
        firstCard.setPivotY(firstCard.getMeasuredHeight() / 2);
        // Example: with offset 200 and a measured height of 300, the card starts 500 px below its
        // place; with a height of 0 it would move by offset alone.
        firstCard.setTranslationY(offset + firstCard.getMeasuredHeight());
        firstCard.setAlpha(0);
        ViewCompat.animate(firstCard).translationY(0.0F).alpha(1.0F)
                .setInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator())
                .setDuration(500L)
                .setStartDelay(100L)
                .start();
        secondCard.setPivotX(secondCard.getMeasuredWidth() / 2);
        secondCard.setPivotY(secondCard.getMeasuredHeight() / 2);
        secondCard.setTranslationY(offset + secondCard.getMeasuredHeight());
        secondCard.setAlpha(0);
        ViewCompat.animate(secondCard).translationY(0.0F).alpha(1.0F)
                .setInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator())
                .setDuration(500L)
                .setStartDelay(200L)
                .start();
        thirdCard.setPivotX(thirdCard.getMeasuredWidth() / 2);
        thirdCard.setPivotY(thirdCard.getMeasuredHeight() / 2);
        thirdCard.setTranslationY(offset + thirdCard.getMeasuredHeight());
        thirdCard.setAlpha(0);
        ViewCompat.animate(thirdCard).translationY(0.0F).alpha(1.0F)
                .setInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator())
                .setDuration(500L)
                .setStartDelay(300L)
                .start();
    }
}
