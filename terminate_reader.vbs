' Ends a running PDF reader, so that the .hl.pdf can be written again.
' Run by the window's Highlight button: wscript.exe terminate_reader.vbs
Option Explicit
Dim process, name
For Each process In GetObject("winmgmts:\\.\root\cimv2").InstancesOf("Win32_Process")
  name = LCase(process.Name)
  If name = "acrord32.exe" Or name = "acrobat.exe" Then process.Terminate
Next
