package com.obsavik.epaper.jobs.library;

import com.obsavik.epaper.jobs.JobTest;

/** Library jobs run as a new pupil of their own (JobTest.newPupil). */
abstract class LibraryJob extends JobTest {
}
