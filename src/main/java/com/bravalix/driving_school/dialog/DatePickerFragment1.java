package com.bravalix.driving_school.dialog;

/**
 * The name AddUser uses for the same date picker as DatePickerFragment.
 */
public class DatePickerFragment1 extends DatePickerFragment {
}
