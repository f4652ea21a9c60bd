/*
 * Holds a bottom sheet dialog, its PeriodLoveSheetController, a date key and a record list, so
 * that a two-argument function call can forward them, with the given detail and position, to
 * PeriodLoveSheetController.openEditorForRecord.
 */
package com.jalvazo.mooda.period.ui;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.jalvazo.mooda.period.PeriodLoveDetail;

import java.util.List;

import kotlin.jvm.functions.Function2;

public final class PeriodSheetCallback implements Function2 {
  public final BottomSheetDialog dialog;
  public final PeriodLoveSheetController owner;
  public final long dateKey;
  public final List records;

  public PeriodSheetCallback(
      BottomSheetDialog dialog, PeriodLoveSheetController owner, long dateKey, List records) {
    this.dialog = dialog;
    this.owner = owner;
    this.dateKey = dateKey;
    this.records = records;
  }

  @Override
  public final Object invoke(Object detail, Object position) {
    // The casts throw ClassCastException unless detail is a PeriodLoveDetail and position an
    // Integer; the editor call's result is returned as is.
    return PeriodLoveSheetController.openEditorForRecord(
        this.dialog, this.owner, this.dateKey, this.records, (PeriodLoveDetail) detail, (Integer) position);
  }
}
