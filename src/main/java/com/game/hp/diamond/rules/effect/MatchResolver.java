/*
 * Decides what happens when special gems are selected or swapped, based on the int mode each gem
 * reports. resolveOnSelect sends a single gem to the time bonus, lightning, explosion or
 * HyperLinkEffect. applySwap resolves a pair: it starts the combined effect, sets both gems
 * exploding and awards one score at their midpoint. canCombine accepts exactly the pairs applySwap
 * acts on: mode 4 on either side, or both modes among 1, 2 and 3. So for any pair canCombine
 * passes, applySwap returns true unless a gem reports isSpecial.
 */
package com.game.hp.diamond.rules.effect;

import com.game.hp.diamond.assets.AudioManager;
import com.game.hp.diamond.board.GemActor;
import com.game.hp.diamond.rules.scoring.ScoreKeeper;

public class MatchResolver {
    private static boolean isMatchType(int mode) {
        return mode == 2 ||
                mode == 3 ||
                mode == 1;
    }

    /**
     * Returns true only when an effect other than the time bonus starts. Mode 8 plays its bonus
     * but returns false, modes 1 and 9 share the same explosion, and gem2 is read only for mode 4.
     */
    public static boolean resolveOnSelect(GemActor gem1, GemActor gem2) {
        switch (gem1.getMode()) {
            case 8:
                TimeBonus.applyTimeBonus(gem1);
                return false;

            case 2:
            case 3:
                LightningEffect.strike(gem1);
                break;

            case 1:
                ExplosionEffects.triggerWideBlast(gem1);
                break;

            case 4:
                // The false flag separates this selection path from the swap path in applySwap,
                // which passes true.
                HyperLinkEffect.addLinkEffect(gem1, gem2, false);
                break;

            case 9:
                ExplosionEffects.triggerWideBlast(gem1);
                break;

            default:
                return false;
        }

        return true;
    }

    public static boolean applySwap(GemActor gem1, GemActor gem2) {
        boolean match = false;

        //ignore special ones
        if (gem1.isSpecial() || gem2.isSpecial()) {
            return false;
        }

        // Mode 4 wins over any partner mode and is passed first. This path skips the
        // explode-and-clear step below but still scores.
        if (gem1.getMode() == 4) {
            HyperLinkEffect.addLinkEffect(gem1, gem2, true);
            match = true;
        } else if (gem2.getMode() == 4) {
            HyperLinkEffect.addLinkEffect(gem2, gem1, true);
            match = true;
        } else {
            int col1, row1, col2, row2;

            if (gem1.getMode() == 1) {
                if (gem2.getMode() == 1) {
                    col1 = gem1.getColumn();
                    row1 = gem1.getRow();
                    // When both gems are mode 1, a single line blast fires at gem1's position;
                    // gem2 gets no blast of its own.
                    ExplosionEffects.triggerLineBlast(gem1);

                    match = true;
                    AudioManager.playSound(AudioManager.SFX_EFFECT_FLAME);
                } else if (gem2.getMode() == 2 || gem2.getMode() == 3) {
                    col1 = gem1.getColumn();
                    row1 = gem1.getRow();
                    col2 = gem2.getColumn();
                    row2 = gem2.getRow();

                    int a1, b1, a2, b2, a3, b3;
                    boolean horz;

                    // bolts through the first gem, one cell beyond it and the two cells beside it
                    if (col1 == col2) {
                        // Equal columns set horz to true. The bolts through gem2, gem1 and the
                        // cell beyond run with horz, and the three across gem1's row run with
                        // !horz.
                        horz = true;

                        a1 = col1;
                        // Example: gem1 at col 3, row 4 and gem2 at col 3, row 5 give b1 = 3, the
                        // cell on the far side from gem2. The side bolts go through cols 2 and 4
                        // of row 4.
                        b1 = row1 > row2 ? row1 + 1 : row1 - 1;
                        a2 = col1 - 1;
                        b2 = row1;
                        a3 = col1 + 1;
                        b3 = row1;
                    } else {
                        horz = false;

                        // Example: gem1 at col 3, row 4 and gem2 at col 4, row 4 give a1 = 2, with
                        // the side bolts at col 3, rows 5 and 3.
                        a1 = col1 > col2 ? col1 + 1 : col1 - 1;
                        b1 = row1;
                        a2 = col1;
                        b2 = row1 + 1;
                        a3 = col1;
                        b3 = row1 - 1;
                    }

                    LightningEffect.spawnBoltAt(col2, row2, horz);
                    LightningEffect.spawnBoltAt(col1, row1, horz);
                    LightningEffect.spawnBoltAt(a1, b1, horz);
                    LightningEffect.spawnBoltAt(a2, b2, !horz);
                    LightningEffect.spawnBoltAt(col1, row1, !horz);
                    LightningEffect.spawnBoltAt(a3, b3, !horz);

                    // Starting the 3, 3 block one column and one row before gem1 centres the flash
                    // on it.
                    LineFlashAction.flashAt(gem1, gem1.getColumn() - 1, gem1.getRow() - 1, 3, 3);
                    AudioManager.playSound(AudioManager.SFX_EFFECT_LIGHTNING);
                    AudioManager.playSound(AudioManager.SFX_EFFECT_FLAME);

                    match = true;
                }

            } else if (gem2.getMode() == 1) {
                if (gem1.getMode() == 2 || gem1.getMode() == 3) {
                    col1 = gem1.getColumn();
                    row1 = gem1.getRow();
                    col2 = gem2.getColumn();
                    row2 = gem2.getRow();

                    int a1, b1, a2, b2, a3, b3;
                    boolean horz;

                    // bolts through the second gem, one cell beyond it and the two cells beside it
                    if (col1 == col2) {
                        horz = true;

                        a1 = col2;
                        // Mirrors the branch above with gem2 at the centre. For example, gem2 at
                        // row 5 and gem1 at row 4 give b1 = 6.
                        b1 = row2 > row1 ? row2 + 1 : row2 - 1;
                        a2 = col2 - 1;
                        b2 = row2;
                        a3 = col2 + 1;
                        b3 = row2;
                    } else {
                        horz = false;

                        a1 = col2 > col1 ? col2 + 1 : col2 - 1;
                        b1 = row2;
                        a2 = col2;
                        b2 = row2 + 1;
                        a3 = col2;
                        b3 = row2 - 1;
                    }

                    LightningEffect.spawnBoltAt(col1, row1, horz);
                    LightningEffect.spawnBoltAt(col2, row2, horz);
                    LightningEffect.spawnBoltAt(a1, b1, horz);
                    LightningEffect.spawnBoltAt(a2, b2, !horz);
                    LightningEffect.spawnBoltAt(col2, row2, !horz);
                    LightningEffect.spawnBoltAt(a3, b3, !horz);

                    LineFlashAction.flashAt(gem2, gem2.getColumn() - 1, gem2.getRow() - 1, 3, 3);
                    AudioManager.playSound(AudioManager.SFX_EFFECT_LIGHTNING);
                    AudioManager.playSound(AudioManager.SFX_EFFECT_FLAME);

                    match = true;
                }

            } else if (gem1.getMode() == 2 || gem1.getMode() == 3) {
                if (gem2.getMode() == 2 || gem2.getMode() == 3) {
                    col1 = gem1.getColumn();
                    row1 = gem1.getRow();
                    LightningEffect.spawnBoltAt(col1, row1, true);
                    LightningEffect.spawnBoltAt(col1, row1, false);

                    AudioManager.playSound(AudioManager.SFX_EFFECT_LIGHTNING);

                    // Unlike the 3x3 flashes above, this flash starts at gem1's own cell with size
                    // 1, 1.
                    LineFlashAction.flashAt(gem1, col1, row1, 1, 1);
                    match = true;
                }
            }

            if (match) {
                // The shockwaves' column scans skip exploding gems, so these two are not caught
                // again during their 0.3 s clearing delay.
                gem1.setExploding(true);
                gem2.setExploding(true);

                gem1.clearAfter(.3f, -1);
                gem2.clearAfter(.3f, -1);
            }
        }

        if (match) {
            // The score is recordAndScore(2, true) plus each gem's scoreFor value, shown at the
            // midpoint: centres (100, 200) and (160, 200) place it at (130, 200).
            ScoreKeeper.addScoreAt(ScoreKeeper.recordAndScore(2, true) +
                    ScoreKeeper.scoreFor(gem1) + ScoreKeeper.scoreFor(gem2),
                    (gem1.getCenterX() + gem2.getCenterX()) / 2f,
                    (gem1.getCenterY() + gem2.getCenterY()) / 2f,
                    gem1.getGemType());
        }

        return match;
    }

    public static boolean canCombine(GemActor actor1, GemActor actor2) {
        int mode1 = actor1.getMode();
        int mode2 = actor2.getMode();

        // Mode 9 is not in isMatchType, so modes 1 and 9 do not combine, even though both explode
        // when selected.
        return mode1 == 4 ||
                mode2 == 4 ||
                (isMatchType(mode1) && isMatchType(mode2));
    }
}
