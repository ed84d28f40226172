package com.project.ad.mobility.util;

import androidx.core.content.FileProvider;

// FileProvider для выдачи content://-Uri на файлы приложения

public class GenericFileProvider extends FileProvider {
}
