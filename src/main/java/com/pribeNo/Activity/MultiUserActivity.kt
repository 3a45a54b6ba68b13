package com.pribeNo.Activity

import androidx.appcompat.app.AppCompatActivity

class MultiUserActivity : AppCompatActivity()
